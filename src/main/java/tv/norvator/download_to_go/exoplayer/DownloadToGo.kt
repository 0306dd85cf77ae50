/*
 * Ties one media3 DownloadManager, with its database and a never-evicting cache under
 * filesDir/downloads, to the app's callbacks and event sources. add stores the metadata as JSON in
 * the request data and record reads it back, so every state event and listed download carries it.
 * The manager listener turns each change into events and progress, and publishProgress polls on
 * the main thread while anything downloads. Licences come from an OkHttp POST before a download is
 * queued or renewed.
 */
package tv.norvator.download_to_go.exoplayer

import android.content.Context
import android.net.Uri
import androidx.media3.database.StandaloneDatabaseProvider
import androidx.media3.datasource.DefaultHttpDataSource
import androidx.media3.datasource.cache.NoOpCacheEvictor
import androidx.media3.datasource.cache.SimpleCache
import androidx.media3.exoplayer.offline.Download
import androidx.media3.exoplayer.offline.DownloadManager
import androidx.media3.exoplayer.offline.DownloadRequest
import androidx.media3.exoplayer.offline.DownloadService
import app.norvator.tv.norvator.model.tvapi.now
import com.google.gson.Gson
import com.google.gson.JsonParser
import downloads.DownloadCallbacks
import java.io.File
import java.io.IOException
import java.util.concurrent.Executors
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import streaming.NotificationEventSource
import streaming.ProgressEventSource
import streaming.StateEventSource
import tv.norvator.download_to_go.exoplayer.model.DownloadMetadata
import tv.norvator.download_to_go.exoplayer.model.DownloadNotification
import tv.norvator.download_to_go.exoplayer.model.DownloadRecord
import tv.norvator.download_to_go.exoplayer.model.DownloadState

/**
 * The download engine. media3's DownloadManager fetches the media that the server serves at
 * media/{asset id} into a cache in the app's storage; this class starts, pauses, resumes, removes and
 * renews those downloads, turns them into the app's records, and publishes their states and progress.
 * A download's offline licence comes from media/{asset id}/licence; once its date has passed the
 * download reads as EXPIRED until it is renewed.
 */
class DownloadToGo(private val context: Context, val callbacks: DownloadCallbacks, private val baseUrl: () -> String) {
    val stateEvents = StateEventSource()
    val progressEvents = ProgressEventSource()
    val notificationEvents = NotificationEventSource()
    private val client = OkHttpClient()
    private val scope = MainScope()
    /**
     * Holds the running progress loop, so publishProgress starts at most one at a time.
     */
    private var progressJob: Job? = null
    private val database = StandaloneDatabaseProvider(context)
    /**
     * Declared after the fields above because its apply block registers a listener that uses them
     * and resumes downloads while the engine is still being constructed. Downloads run on two
     * threads.
     */
    val manager = DownloadManager(
        context, database, SimpleCache(File(context.filesDir, "downloads"), NoOpCacheEvictor(), database),
        DefaultHttpDataSource.Factory(), Executors.newFixedThreadPool(2)
    ).apply {
        addListener(object : DownloadManager.Listener {
            override fun onDownloadChanged(manager: DownloadManager, download: Download, finalException: Exception?) {
                val record = record(download)
                stateEvents.tryEmit(record.id to record.state)
                // A failure drops the download from the app's saved downloads. An ENOSPC in the
                // final exception's message reports STORAGE_FULL instead of FAILED.
                if (record.state == DownloadState.FAILED) {
                    callbacks.removeDownload(record)
                    val full = finalException?.message?.contains("ENOSPC") == true
                    notificationEvents.tryEmit(DownloadNotification(record.id,
                        if (full) DownloadNotification.Kind.STORAGE_FULL else DownloadNotification.Kind.FAILED, callbacks.getErrorMessage()))
                }
                // Any change, not only progress, rebuilds the whole percentage map.
                publishProgress()
            }
        })
        // Clears the manager-wide pause so stored downloads can continue; per-download stop
        // reasons such as STOP_REASON_PAUSED stay.
        resumeDownloads()
    }

    /** Starts downloading an asset, unless the network forbids it; false when it was not started. */
    suspend fun download(metadata: DownloadMetadata): Boolean {
        val blocked = when {
            !callbacks.isConnected() -> DownloadNotification.Kind.NOT_CONNECTED
            callbacks.shouldBlockOnMobile() -> DownloadNotification.Kind.BLOCKED_ON_MOBILE
            else -> null
        }
        // The licence is requested only when nothing blocks. A null result with no block means the
        // request failed, and it is reported as FAILED.
        val licensed = if (blocked == null) licensed(metadata) else null
        if (licensed == null) {
            notificationEvents.emit(DownloadNotification(metadata.assetId, blocked ?: DownloadNotification.Kind.FAILED, callbacks.getErrorMessage()))
            return false
        }
        // Queued with the licensed metadata, so the saved record keeps the expiry.
        add(licensed)
        callbacks.saveDownloadMetadata(DownloadRecord(metadata.assetId, DownloadState.QUEUED, licensed))
        return true
    }

    /** Asks for a new offline licence for a download and keeps it with the download. */
    suspend fun renew(record: DownloadRecord) {
        // The request goes to the manager again under the same id, with the new expiry in its
        // data; a failed licence request changes nothing.
        licensed(record.metadata)?.let(::add)
    }

    /**
     * record shows this stop reason as PAUSED and any other as STOPPED.
     */
    fun pause(downloadId: String) = manager.setStopReason(downloadId, STOP_REASON_PAUSED)

    fun resume(downloadId: String) = manager.setStopReason(downloadId, Download.STOP_REASON_NONE)

    fun remove(downloadId: String) {
        // Read before removal so callbacks get the full record; an unknown id skips the callback
        // but still reaches the manager.
        manager.downloadIndex.getDownload(downloadId)?.let { callbacks.removeDownload(record(it)) }
        manager.removeDownload(downloadId)
        progressEvents.value = progressEvents.value - downloadId
    }

    /** Every download the engine keeps, with its percentage done. */
    fun downloads(): List<Pair<DownloadRecord, Int>> = manager.downloadIndex.getDownloads().use { cursor ->
        generateSequence { if (cursor.moveToNext()) cursor.download else null }.map { record(it) to percent(it) }.toList()
    }

    /** Hands a download to the manager, and starts the service that keeps the app running while it downloads. */
    private fun add(metadata: DownloadMetadata) {
        // baseUrl() is read at each call and joined without a separator, so it must end in a
        // slash.
        manager.addDownload(
            DownloadRequest.Builder(metadata.assetId, Uri.parse("${baseUrl()}media/${metadata.assetId}"))
                .setData(Gson().toJson(metadata).toByteArray()).build()
        )
        DownloadService.start(context, NorvatorDownloadService::class.java)
    }

    private suspend fun licensed(metadata: DownloadMetadata): DownloadMetadata? = withContext(Dispatchers.IO) {
        try {
            val request = Request.Builder().url("${baseUrl()}media/${metadata.assetId}/licence").post(ByteArray(0).toRequestBody()).build()
            client.newCall(request).execute().use { response ->
                if (!response.isSuccessful) throw IOException("Licence refused: ${response.code}")
                // The body must be a JSON object with a numeric expires field, which becomes
                // licenceExpiry.
                metadata.copy(licenceExpiry = JsonParser.parseString(response.body!!.string()).asJsonObject["expires"].asLong)
            }
        } catch (e: IOException) {
            null
        }
    }

    private fun record(download: Download): DownloadRecord {
        val metadata = Gson().fromJson(String(download.request.data), DownloadMetadata::class.java)
        val state = when (download.state) {
            Download.STATE_QUEUED -> DownloadState.QUEUED
            Download.STATE_DOWNLOADING -> DownloadState.DOWNLOADING
            // A finished download whose licence end lies before now reads EXPIRED; renew moves
            // that end forward.
            Download.STATE_COMPLETED -> if (metadata.licenceExpiry < now) DownloadState.EXPIRED else DownloadState.COMPLETED
            Download.STATE_FAILED -> DownloadState.FAILED
            Download.STATE_STOPPED -> if (download.stopReason == STOP_REASON_PAUSED) DownloadState.PAUSED else DownloadState.STOPPED
            else -> DownloadState.STOPPED
        }
        return DownloadRecord(download.request.id, state, metadata)
    }

    /**
     * A negative percentage, which media3 reports while the total is unknown, reads 0.
     */
    private fun percent(download: Download) =
        if (download.state == Download.STATE_COMPLETED) 100 else download.percentDownloaded.toInt().coerceAtLeast(0)

    /** Publishes the percentages, and keeps publishing them while a download runs. */
    private fun publishProgress() {
        progressEvents.value = downloads().associate { (record, percent) -> record.id to percent }
        // Starts a poll only if none is running and something is downloading.
        if (progressJob?.isActive != true && manager.currentDownloads.any { it.state == Download.STATE_DOWNLOADING }) {
            progressJob = scope.launch {
                while (manager.currentDownloads.any { it.state == Download.STATE_DOWNLOADING }) {
                    // Merges live percentages into the map every 200 ms; the loop ends once
                    // nothing is downloading.
                    progressEvents.value = progressEvents.value + manager.currentDownloads.associate { it.request.id to percent(it) }
                    delay(PROGRESS_INTERVAL_MS)
                }
            }
        }
    }

    companion object {
        /**
         * Nonzero because zero is STOP_REASON_NONE, which lets a download run.
         */
        const val STOP_REASON_PAUSED = 1
        private const val PROGRESS_INTERVAL_MS = 200L
    }
}
