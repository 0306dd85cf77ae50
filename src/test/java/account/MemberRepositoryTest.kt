package account

import app.norvator.tv.norvator.model.tvapi.Member
import app.norvator.tv.norvator.model.tvapi.SuccessResult
import app.norvator.tv.norvator.model.tvapi.data
import flavor.FlavorConstants
import kotlinx.coroutines.runBlocking
import network.WebRequest
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import server.StandInServer

@RunWith(RobolectricTestRunner::class)
class MemberRepositoryTest {
    private val server = StandInServer().start()

    @After
    fun tearDown() {
        server.stop()
        System.clearProperty("server.url")
    }

    @Test
    fun membersAreAddedRenamedAndRemoved() = runBlocking {
        System.setProperty("server.url", server.url)
        val members = MemberRepository(WebRequest(FlavorConstants(RuntimeEnvironment.getApplication())))

        val added = members.addMember(Member(null, "Kid", null)).data!!
        members.updateMember(Member(added.id, "Kids", null))
        assertEquals(listOf("Main", "Kids"), members.getMembers().data!!.map { it.name })

        assertTrue(members.removeMember(added.id!!) is SuccessResult)
        assertEquals(listOf("1"), members.getMembers().data!!.map { it.id })
        assertTrue(members.removeMember(added.id!!) !is SuccessResult)
    }
}
