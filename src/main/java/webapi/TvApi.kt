package webapi

import app.norvator.tv.norvator.ds.models.favourite.FavouriteUpdate
import app.norvator.tv.norvator.model.Favourites
import app.norvator.tv.norvator.model.bookmarks.BookmarksUpdateRequest
import app.norvator.tv.norvator.model.cast.MirrorTokenRequest
import app.norvator.tv.norvator.model.download_to_go.DownloadPlaybackReport
import app.norvator.tv.norvator.model.entitlements.UserEntitlements
import app.norvator.tv.norvator.model.login.ReversePairingConfirmParams
import app.norvator.tv.norvator.model.login.ReversePairingConfirmResponse
import app.norvator.tv.norvator.model.packages.AllProducts
import app.norvator.tv.norvator.model.parentalControl.ParentalPinType
import app.norvator.tv.norvator.model.parentalControl.PinChange
import app.norvator.tv.norvator.model.parentalControl.PinVerification
import app.norvator.tv.norvator.model.player.requests.MediaParametersRequest
import app.norvator.tv.norvator.model.player.response.MediaUrl
import app.norvator.tv.norvator.model.recording.RecordingUpdateRequest
import app.norvator.tv.norvator.model.registration.PushRegistrationBody
import app.norvator.tv.norvator.model.reminder.ReminderUpdateRequest
import app.norvator.tv.norvator.model.tvapi.DeviceList
import app.norvator.tv.norvator.model.tvapi.DeviceUpdateRequest
import app.norvator.tv.norvator.model.tvapi.RentParameters
import app.norvator.tv.norvator.model.tvapi.ShortRecordingResponse
import app.norvator.tv.norvator.model.tvapi.ShortReminder
import app.norvator.tv.norvator.model.tvapi.response.AssetListOwnerResponse
import app.norvator.tv.norvator.model.tvapi.response.AssetListResponse
import app.norvator.tv.norvator.model.tvapi.response.BingeWatchInfoResponse
import app.norvator.tv.norvator.model.tvapi.response.BouquetResponse
import app.norvator.tv.norvator.model.tvapi.response.CollectionsResponse
import app.norvator.tv.norvator.model.tvapi.response.DiscoveryPageDescription
import app.norvator.tv.norvator.model.tvapi.response.EpgScheduleResponse
import app.norvator.tv.norvator.model.tvapi.response.MemberIconsListResponse
import app.norvator.tv.norvator.model.tvapi.response.MemberListResponse
import app.norvator.tv.norvator.model.tvapi.response.MemberResponse
import app.norvator.tv.norvator.model.tvapi.response.MirrorTokenResponse
import app.norvator.tv.norvator.model.tvapi.response.NpvrRecordingsResponse
import app.norvator.tv.norvator.model.tvapi.response.PingResponse
import app.norvator.tv.norvator.model.tvapi.response.RentResponse
import app.norvator.tv.norvator.model.tvapi.response.ShortAssetResponse
import app.norvator.tv.norvator.model.tvapi.response.ShortBookmarkResponse
import app.norvator.tv.norvator.model.tvapi.response.ShortReminderResponse

import com.google.gson.JsonObject

import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

import okhttp3.ResponseBody

/**
 * Retrofit URL-encodes {id} and similar path values. Enum path values such as ParentalPinType are
 * sent via toString(). Nullable query parameters left as null are omitted from the URL. Methods
 * returning Any are called for their effect, and callers get no typed body.
 */
interface TvApi {
    /**
     * @param apnsAppId id of the app the push registration belongs to
     */
    @PUT("pushregistration")
    suspend fun updatePushRegistration(
        @Query("apnsAppId") apnsAppId: String,
        @Body pushRegistrationBody: PushRegistrationBody
    ): Any

    /**
     * The registration is identified only by apnsAppId and the request has no body, so it must
     * match the id given to updatePushRegistration.
     */
    @DELETE("pushregistration")
    suspend fun deletePushRegistration(@Query("apnsAppId") apnsAppId: String): Any

    /**
     * Searches for List of Assets
     * @param query Query used to search for assets
     * @param from Limits the resulting assets to the ones playable from the given timestamp
     * @param limit Limits the number of entries
     * @param until Limits the resulting assets to the ones playable until the given timestamp
     * @param asset Specify an asset and the attributes desired
     * @param sort Sorts the resulting assets by the given attribute
     * @return [AssetListResponse] Data Model
     */
    @GET("assets")
    suspend fun getAssets(
        @Query("query") query: String,
        @Query("from") from: String? = null,
        @Query("limit") limit: Int? = null,
        @Query("until") until: String? = null,
        @Query("asset") asset: String? = null,
        @Query("sort") sort: String? = null
    ): AssetListResponse

    /**
     * Gets the programme(s) at the present moment
     *
     * @param channels channel ids
     * @return EpgScheduleResponse Data Model
     */
    @GET("schedule/now")
    suspend fun getCurrentSchedule(@Query("channels") channels: String): EpgScheduleResponse

    /**
     * Gets EPG for a set of required channels between corresponding times
     *
     * @param channels channel ids
     * @param from     defines the beginning time of required interval
     * @param until     defines the end time of required interval
     * @return EpgScheduleResponse Data Model
     */
    @GET("schedule")
    suspend fun getEpgSchedule(
        @Query("channels") channels: String,
        @Query("from") from: String,
        @Query("until") until: String
    ): EpgScheduleResponse

    /**
     * Gets next episode of asset with given id.
     *
     * @param id id of a series Asset
     * @return ShortAssetResponse Data Model
     */
    @GET("assets/{id}/next_episode")
    suspend fun getNextEpisode(@Path("id") id: String): ShortAssetResponse

    /**
     * Schedules recording of asset with given id.
     *
     * @param id Id of asset to be scheduled for recording
     * @param series Whether the series of the asset is recorded
     * @return ShortRecordingResponse model indicating operation execution
     */
    @POST("assets/{id}/record")
    suspend fun recordAsset(
        @Path("id") id: String,
        @Query("series") series: Boolean
    ): ShortRecordingResponse

    /**
     * Sets reminder for asset with given id.
     *
     * @param assetId Asset id to be scheduled via reminder
     * @return ShortReminder model indicating operation execution
     */
    @POST("assets/{id}/remind")
    suspend fun remindAsset(@Path("id") assetId: String): ShortReminder

    /**
     * Gets bouquet assigned to current profile
     *
     * @return BouquetResponse model
     */
    @GET("bouquet")
    suspend fun getBouquet(): BouquetResponse

    /**
     * Updates favourites
     *
     * @param body body that wraps the favourite update
     */
    @POST("favourites")
    suspend fun updateFavourites(@Body body: FavouriteUpdate): Any

    /**
     * Gets Favourites for current profile
     *
     * @return Favourites model
     */
    @GET("favourites")
    suspend fun getFavourites(): Favourites

    /**
     * Gets collection of data blocks with a name
     *
     * @param name Name of data collection
     * @param assetId asset parameter
     * @param sort sort order
     * @param limit limit of tiles
     * @param group grouping
     * @return CollectionsResponse model
     */
    @GET("collections/{name}")
    suspend fun getCollections(
        @Path("name") name: String,
        @Query("asset") assetId: String,
        @Query("sort") sort: String,
        @Query("group") group: String,
        @Query("limit") limit: Int? = null
    ): CollectionsResponse

    /**
     * Searches for collections of data blocks by query
     *
     * @param query Query to search by
     * @param category Category to search in
     * @param assetId asset parameter
     * @return CollectionsResponse model
     */
    @GET("search")
    suspend fun searchAssets(
        @Query("query") query: String,
        @Query("category") category: String,
        @Query("asset") assetId: String
    ): CollectionsResponse

    /**
     * Gets library collection with a name
     *
     * @param name Name of data collection
     * @return CollectionsResponse model
     */
    @GET("library/{name}")
    suspend fun getLibrary(@Path("name") name: String): CollectionsResponse

    /**
     * Gets owners connected with assets
     *
     * @return AssetListOwnerResponse model
     */
    @GET("owners")
    suspend fun getOwners(): AssetListOwnerResponse

    /**
     * Rents asset with given id
     *
     * @param id Asset id to be rented
     * @param dealName Deal name by which asset will be rented
     * @param data rent parameters
     * @return RentResponse model
     */
    @POST("assets/{id}/rent/{dealName}")
    suspend fun rentAsset(
        @Path("id") id: String,
        @Path("dealName") dealName: String,
        @Body data: RentParameters
    ): RentResponse

    /**
     * Gets environment values
     *
     * @return environment values as a map
     */
    @GET("environment")
    suspend fun getEnvironment(): Map<String, Any>

    /**
     * Gets discovery page descriptor
     *
     * @param name page name
     * @return DiscoveryPageDescription data model
     */
    @GET("discovery/{name}")
    suspend fun getDiscoveryPage(@Path("name") name: String): DiscoveryPageDescription

    /**
     * Starts playback for asset with given id
     * @param id Id of asset to play
     * @param body playback data described in MediaParametersRequest
     * @return MediaUrl model
     */
    @POST("assets/{id}/play")
    suspend fun playAsset(@Path("id") id: String, @Body body: MediaParametersRequest): MediaUrl

    /**
     * Gets Asset by id
     *
     * @param id Id of asset to be retrieved
     * @return ShortAssetResponse model with retrieved asset inside
     */
    @GET("assets/{id}")
    suspend fun getAsset(@Path("id") id: String): ShortAssetResponse

    /**
     * Requests next asset data by asset id
     *
     * @param id Asset id
     * @param playlist Playlist
     * @return BingeWatchInfoResponse data model
     */
    @GET("assets/{id}/next")
    suspend fun getBingeWatchInfo(
        @Path("id") id: String,
        @Query("playlist") playlist: String
    ): BingeWatchInfoResponse

    /**
     * Gets trailer media url
     * @param id Id of asset whose trailer is played
     * @param body playback data described in MediaParametersRequest
     * @return MediaUrl model
     */
    @POST("assets/{id}/trailer")
    suspend fun requestAssetTrailer(
        @Path("id") id: String,
        @Body body: MediaParametersRequest
    ): MediaUrl

    /**
     * Gets NPVR recordings for current profile
     *
     * @return NpvrRecordingsResponse data model
     */
    @GET("recordings")
    suspend fun getRecordings(): NpvrRecordingsResponse

    /**
     * Updates NPVR recordings for current profile
     *
     * @param body body that wraps the necessary data to update recordings
     */
    @POST("recordings")
    suspend fun updateRecording(@Body body: RecordingUpdateRequest): Any

    /**
     * Deletes scheduled series object
     *
     * @param seriesId id of the scheduled series
     */
    @DELETE("recordings/scheduledSeries/{id}")
    suspend fun deleteScheduledSeries(@Path("id") seriesId: String): Any

    /**
     * Gets reminders for current profile
     *
     * @return ShortReminderResponse for reminders
     */
    @GET("reminders")
    suspend fun getReminders(): ShortReminderResponse

    /**
     * Updates reminders for current profile
     *
     * @param body ReminderUpdateRequest that contains the data necessary to update reminders
     */
    @POST("reminders")
    suspend fun updateReminder(@Body body: ReminderUpdateRequest): Any

    /**
     * Gets bookmarks for current profile
     * @return ShortBookmarkResponse model
     */
    @GET("bookmarks")
    suspend fun getBookmarks(): ShortBookmarkResponse

    /**
     * Updates bookmarks
     * @param body BookmarksUpdateRequest that contains the data necessary to update bookmarks
     */
    @POST("bookmarks")
    suspend fun updateBookmarks(@Body body: BookmarksUpdateRequest): Any

    /**
     * Reports playback of downloaded content
     *
     * @param data playback report
     */
    @POST("downloadplaybackstats")
    suspend fun reportDownloadPlayback(@Body data: DownloadPlaybackReport): Any

    /**
     * Gets product list for current profile
     *
     * @return List of products wrapped in a model
     */
    @GET("products")
    suspend fun getProducts(): AllProducts

    /**
     * Gets entitlement list for current profile
     *
     * @return List of entitlements wrapped in a model
     */
    @GET("entitlements")
    suspend fun getEntitlements(): UserEntitlements

    /**
     * Gets the user's stop markers: where each asset was stopped
     *
     * @return UserStopMarkers model
     */
    @GET("stopmarkers")
    suspend fun getStopMarkers(): app.norvator.tv.norvator.model.tvapi.response.UserStopMarkers

    /**
     * Creates a member (subprofile)
     *
     * @param body body of a create member request
     * @return MemberResponse
     */
    @POST("members")
    suspend fun createMember(@Body body: JsonObject): MemberResponse

    /**
     * Deletes a member (subprofile)
     *
     * @param id member id of a member to delete
     * @return response body
     */
    @DELETE("members/{id}")
    suspend fun deleteMember(@Path("id") id: String): ResponseBody

    /**
     * Updates a member (subprofile)
     *
     * @param id member id of a member to update
     * @param body member update request
     * @return MemberResponse
     */
    @PUT("members/{id}")
    suspend fun updateMember(@Path("id") id: String, @Body body: JsonObject): MemberResponse

    /**
     * Gets member list response (subprofiles)
     *
     * @return MemberListResponse wrapping list of members
     */
    @GET("members")
    suspend fun getMembers(): MemberListResponse

    /**
     * Gets all member icons
     *
     * @return MemberIconsListResponse
     */
    @GET("member_icons")
    suspend fun getMemberIcons(): MemberIconsListResponse

    /**
     * Gets profile settings
     *
     * @return settings as key-value parameters in an object
     */
    @GET("settings")
    suspend fun getSettings(): JsonObject

    /**
     * Updates profile settings
     *
     * @param body settings as key-value parameters in an object
     * @return settings as key-value parameters in an object
     */
    @PUT("settings")
    suspend fun updateSettings(@Body body: JsonObject): JsonObject

    /**
     * Verifies parental pin
     *
     * @param type pin type
     * @param data describes the pin data
     */
    @POST("pin/{type}/verify")
    suspend fun verifyParentalPin(
        @Path("type") type: ParentalPinType,
        @Body data: PinVerification
    ): Any

    /**
     * Changes parental pin for given type
     *
     * @param type pin type
     * @param data describes the pin change data
     */
    @POST("pin/{type}/change")
    suspend fun changeParentalPin(
        @Path("type") type: ParentalPinType,
        @Body data: PinChange
    ): Any


    /**
     * Gets profile information
     *
     * @return profile information as key-value parameters in an object
     */
    @GET("profile")
    suspend fun getProfile(): JsonObject

    /**
     * Gets device list
     *
     * @return DeviceList wrapping devices list response
     */
    @GET("devices")
    suspend fun getDevices(): DeviceList

    /**
     * Updates device properties
     *
     * @param deviceUpdate device update request
     */
    @POST("devices")
    suspend fun updateDevice(@Body deviceUpdate: DeviceUpdateRequest): Any

    /**
     * Removes a paired device from the account
     *
     * @param id pairing id of the device
     */
    @DELETE("devices/{id}")
    suspend fun removeDevice(@Path("id") id: String): Any

    /**
     * Confirms a Reverse Pairing request
     * @param params reverse pairing parameters
     * @return confirmation response
     */
    @POST("devices/reversePairingConfirm")
    suspend fun confirmReversePairing(@Body params: ReversePairingConfirmParams): ReversePairingConfirmResponse

    /**
     * Gets backend status
     *
     * @return PingResponse
     */
    @GET("ping")
    suspend fun getPing(): PingResponse

    /**
     * Requests a mirror token
     * @param body mirror token request
     * @return MirrorTokenResponse
     */
    @POST("mirror")
    suspend fun requestMirrorToken(@Body body: MirrorTokenRequest): MirrorTokenResponse
}
