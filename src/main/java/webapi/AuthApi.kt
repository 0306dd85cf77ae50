package webapi

import app.norvator.tv.norvator.model.MsisdnToken
import app.norvator.tv.norvator.model.login.PairHash
import app.norvator.tv.norvator.model.login.SSOToken

import io.reactivex.Single

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Query
import retrofit2.http.QueryMap

import okhttp3.RequestBody

/**
 * Every request here except getIndexPage declares Cache-Control: no-cache so responses are
 * revalidated rather than taken from an HTTP cache. Login runs as a challenge request followed by
 * postLogin.
 */
interface AuthApi {

    /**
     * Obtains SSO token for a profile
     * @param deviceSerial for identifying a profile
     * @param appName id of app
     * @return [SSOToken] for a profile
     */
    @Headers("Cache-Control: no-cache")
    @GET("capi.aspx?z=ssotoken")
    suspend fun getSsoToken(
        @Query("u") deviceSerial: String,
        @Query("a") appName: String
    ): SSOToken

    /**
     * This has no parameters and returns a Single instead of suspending, unlike the other calls here.
     */
    @Headers("Cache-Control: no-cache")
    @GET("msisdnauth/")
    fun getMsisdnAuth(): Single<MsisdnToken>

    /**
     * For Login: challenge retrieval
     *
     * @param body request body
     * @param params additional query parameters
     * @return Challenge for use in the next step
     */
    @Headers("Cache-Control: no-cache")
    @POST("challenge.aspx")
    suspend fun postChallenge(@Body body: String, @QueryMap params: Map<String, String>): PairHash

    /**
     * For Login: challenge retrieval
     *
     * @param body request body
     * @param params additional query parameters
     * @return challenge for use in the next step
     */
    @Headers("Cache-Control: no-cache")
    @POST("challenge.aspx")
    fun postChallengeRx(@Body body: String, @QueryMap params: Map<String, String>): Single<PairHash>

    /**
     * Posts the login request
     *
     * @param body data required by the backend to log in
     * @return page content of the login response
     */
    @Headers("Cache-Control: no-cache")
    @POST("login.aspx")
    suspend fun postLogin(@Body body: RequestBody): String

    /**
     * Fetches the profile index page
     *
     * @param id token identifying the session
     * @param appName id of app
     * @return profile index page content
     */
    @GET("idx.aspx")
    @Headers("Cache-Control: no-cache")
    suspend fun getIndexPage(@Query("zs") id: String, @Query("a") appName: String): String
}
