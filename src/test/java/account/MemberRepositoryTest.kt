/*
 * Runs add, rename, list and remove on the member repository against the test server, inside a
 * single blocking coroutine.
 */
package account

import app.norvator.tv.norvator.model.tvapi.Member
import app.norvator.tv.norvator.model.tvapi.SuccessResult
import app.norvator.tv.norvator.model.tvapi.data
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import server.WithStandIn

@RunWith(RobolectricTestRunner::class)
class MemberRepositoryTest : WithStandIn() {
    @Test
    fun membersAreAddedRenamedAndRemoved() = runBlocking {
        val members = MemberRepository(webRequest())

        val added = members.addMember(Member(null, "Kid", null)).data!!
        members.updateMember(Member(added.id, "Kids", null))
        // The server already holds a member named Main, so after the add and the rename the list
        // is Main, then Kids.
        assertEquals(listOf("Main", "Kids"), members.getMembers().data!!.map { it.name })

        assertTrue(members.removeMember(added.id!!) is SuccessResult)
        // After the removal, only the member with id 1 is left.
        assertEquals(listOf("1"), members.getMembers().data!!.map { it.id })
        // Removing the same id a second time is expected to give a result other than
        // SuccessResult.
        assertTrue(members.removeMember(added.id!!) !is SuccessResult)
    }
}
