package webapi

import app.norvator.tv.norvator.model.login.TvApiLoginResult
import app.norvator.tv.norvator.model.tvapi.provision.LoginParameters
import app.norvator.tv.norvator.model.tvapi.provision.ProvisionResponse

import retrofit2.http.Body
import retrofit2.http.POST

/**
 * Both calls send the same LoginParameters body, and only the path and the response model differ.
 */
interface ProvisionApi {

    /**
     * Creates a session
     *
     * @param body login parameters of the request
     * @return TvApiLoginResult Data Model
     */
    @POST("session")
    suspend fun createSession(@Body body: LoginParameters): TvApiLoginResult

    /**
     * Provisions the device
     *
     * @param body login parameters of the request
     * @return ProvisionResponse Data Model
     */
    @POST("provision")
    suspend fun createProvision(@Body body: LoginParameters): ProvisionResponse
}
