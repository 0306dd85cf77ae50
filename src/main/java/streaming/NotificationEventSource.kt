package streaming

import kotlinx.coroutines.flow.MutableSharedFlow
import tv.norvator.download_to_go.exoplayer.model.DownloadNotification

/** What the download engine tells the screens: a download blocked, failed or out of storage. */
class NotificationEventSource : MutableSharedFlow<DownloadNotification> by MutableSharedFlow(extraBufferCapacity = 16)
