package webapi

import com.google.gson.JsonObject

import retrofit2.http.GET
import retrofit2.http.Url

/**
 * An absolute url replaces the base URL; a relative one is resolved against it.
 */
interface UrlJsonApi {

    /**
     * Fetches the JSON object from the specified URL
     *
     * @param url URL string
     * @return the fetched [JsonObject]
     */
    @GET
    suspend fun fetchJson(@Url url: String): JsonObject
}
