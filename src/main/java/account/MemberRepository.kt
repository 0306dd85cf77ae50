/*
 * Wraps the TV API's member calls so that each returns a Result instead of throwing. Every method
 * runs its request through call, which yields SuccessResult with the response's payload or
 * ErrorResult holding the caught exception. Members go out as JSON objects that Gson builds from
 * the Member instance.
 */
package account

import app.norvator.tv.norvator.model.tvapi.ErrorResult
import app.norvator.tv.norvator.model.tvapi.Member
import app.norvator.tv.norvator.model.tvapi.MemberIcon
import app.norvator.tv.norvator.model.tvapi.Result
import app.norvator.tv.norvator.model.tvapi.SuccessResult
import com.google.gson.Gson
import network.WebRequest

/**
 * The account's members (subprofiles) on the TV API; a failed call gives an ErrorResult.
 */
class MemberRepository(private val webRequest: WebRequest) : MemberApi {

    override suspend fun getMembers(): Result<List<Member>> = call { webRequest.tvApi().getMembers().members }

    override suspend fun getMemberIcons(): Result<List<MemberIcon>> = call { webRequest.tvApi().getMemberIcons().icons }

    override suspend fun addMember(member: Member): Result<Member> =
        call { webRequest.tvApi().createMember(Gson().toJsonTree(member).asJsonObject).member }

    /**
     * The deletion's response body is closed unread and success is reported as true; a failed
     * request surfaces as ErrorResult instead.
     */
    override suspend fun removeMember(memberId: String): Result<Boolean> =
        call { webRequest.tvApi().deleteMember(memberId).close(); true }

    /**
     * A member with a null id is sent with an empty id in the path.
     */
    override suspend fun updateMember(member: Member): Result<Member> =
        call { webRequest.tvApi().updateMember(member.id.orEmpty(), Gson().toJsonTree(member).asJsonObject).member }

    private suspend fun <T> call(block: suspend () -> T): Result<T> =
        try { SuccessResult(block()) } catch (e: Exception) { ErrorResult(e) }
}
