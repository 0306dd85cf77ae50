/*
 * Declares suspend calls that list members and member icons and that add, remove or update a
 * member, with each answer wrapped in a Result.
 */
package account

import app.norvator.tv.norvator.model.tvapi.Member
import app.norvator.tv.norvator.model.tvapi.MemberIcon
import app.norvator.tv.norvator.model.tvapi.Result

interface MemberApi {
    suspend fun getMembers(): Result<List<Member>>

    suspend fun getMemberIcons(): Result<List<MemberIcon>>

    suspend fun addMember(member: Member): Result<Member>

    suspend fun removeMember(memberId: String): Result<Boolean>

    suspend fun updateMember(member: Member): Result<Member>
}
