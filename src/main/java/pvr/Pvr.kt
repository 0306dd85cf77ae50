/*
 * Defines the recorder contract with its outcome codes and implements it against the TV API's
 * network recordings. Also provides a feature check, the variant for a manager, a per-asset
 * recording state and a LiveData subclass. NpvrManager keeps no list; each action asks the server
 * afresh.
 */
package pvr

import androidx.lifecycle.MutableLiveData
import app.norvator.tv.norvator.model.recording.RecordingUpdateRequest
import app.norvator.tv.norvator.model.tvapi.ShortAsset
import app.norvator.tv.norvator.model.tvapi.ShortPvr
import app.norvator.tv.norvator.model.tvapi.response.NpvrRecordings
import app.prefs.Preferences
import app.pvr.PvrVariant
import flavor.FlavorConstants
import webapi.TvApi

/** Records assets on a recorder and removes the recordings. */
interface PvrManager {
    /** What a recording action did, and the translation key of the text telling the user. */
    enum class Result(val recordingInfoKey: String?) {
        /**
         * A null key means the outcome has no notice text.
         */
        NONE(null),
        RECORDED("sg.ui.notification.recording.added"),
        ALREADY_RECORDED(null),
        NOT_RECORDED(null),
        DELETE_RECORDING("sg.ui.notification.recording.removed"),
        SERIES_UNSCHEDULED_AND_REMOVED("sg.ui.notification.recording.series_removed")
    }

    fun setPageId(pageId: String)
    suspend fun getRecordings(): NpvrRecordings?
    suspend fun cancelRecording(asset: ShortAsset): Result
    suspend fun toggleRecording(asset: ShortAsset, pageId: String): Result
    suspend fun deleteRecording(asset: ShortPvr): Result
}

/** The network recorder on the TV API. */
class NpvrManager(private val tvApi: TvApi) : PvrManager {
    private var pageId = ""

    override fun setPageId(pageId: String) {
        this.pageId = pageId
    }

    /**
     * Reduces the server's recordings to their ids; a null list gives no ids and any failure gives
     * null.
     */
    override suspend fun getRecordings(): NpvrRecordings? =
        runCatching { NpvrRecordings(tvApi.getRecordings().recordings.orEmpty().map { it.id }) }.getOrNull()

    /**
     * Removes a single recording by sending its id alone; a failure maps to NONE instead of
     * throwing.
     */
    private suspend fun remove(asset: ShortAsset): PvrManager.Result =
        runCatching { tvApi.updateRecording(RecordingUpdateRequest(listOf(asset.id))) }
            .fold({ PvrManager.Result.DELETE_RECORDING }, { PvrManager.Result.NONE })

    /**
     * A failed fetch counts as not recorded.
     */
    private suspend fun isRecorded(asset: ShortAsset) = getRecordings()?.ids?.contains(asset.id) == true

    /**
     * Returns NOT_RECORDED without a removal request when the asset isn't recorded.
     */
    override suspend fun cancelRecording(asset: ShortAsset) = if (isRecorded(asset)) remove(asset) else PvrManager.Result.NOT_RECORDED

    /**
     * Makes two requests, the recorded check and then removal or recording; e.g. if the check
     * fails, the asset counts as unrecorded and recording is attempted.
     */
    override suspend fun toggleRecording(asset: ShortAsset, pageId: String): PvrManager.Result = when {
        isRecorded(asset) -> remove(asset)
        else -> runCatching { tvApi.recordAsset(asset.id, false) }.fold({ PvrManager.Result.RECORDED }, { PvrManager.Result.NONE })
    }

    override suspend fun deleteRecording(asset: ShortPvr) = remove(asset)
}

/** The network recorder is on when the account supports it. */
object NpvrFeature {
    /**
     * True only when the stored supported variants include NPVR.
     */
    fun isEnabled(flavorConstants: FlavorConstants, sharedPrefs: Preferences): Boolean =
        PvrVariant.NPVR in sharedPrefs.getSupportedPvrVariants()
}

object PvrVariants {
    /**
     * Any other manager, or null, maps to NONE.
     */
    fun of(pvrManager: PvrManager?): PvrVariant = if (pvrManager is NpvrManager) PvrVariant.NPVR else PvrVariant.NONE
}

/** The recording state of an asset on a page. */
data class RecordedAsset(val id: String, val canShowRecordingOptions: Boolean, val isRecording: Boolean, val canDelete: Boolean)

/** A LiveData for one-off events such as a notice text. */
class SingleLiveEvent<T> : MutableLiveData<T>()
