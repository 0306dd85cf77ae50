package streaming

import android.content.Context
import androidx.media3.common.util.UnstableApi
import androidx.media3.exoplayer.upstream.BandwidthMeter
import androidx.media3.exoplayer.upstream.DefaultBandwidthMeter
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import tv.norvator.download_to_go.exoplayer.model.DownloadNotification
import tv.norvator.download_to_go.exoplayer.model.DownloadState

/** Download state changes by download id. */
class StateEventSource : MutableSharedFlow<Pair<String, DownloadState>> by MutableSharedFlow()

/** Percent done by download id. */
class ProgressEventSource : MutableStateFlow<Map<String, Int>> by MutableStateFlow(emptyMap())

/** Notices of the download engine for the user. */
class NotificationEventSource : MutableSharedFlow<DownloadNotification> by MutableSharedFlow()

/** The app's measure of the network's bandwidth, which the streams' data sources report to. */
@UnstableApi
class SolocooBandwidthMeter(context: Context) : BandwidthMeter by DefaultBandwidthMeter.getSingletonInstance(context)
