package streaming

import kotlinx.coroutines.flow.MutableSharedFlow
import tv.norvator.download_to_go.exoplayer.model.DownloadState

/** Each state change of a download, as (download id, new state). */
class StateEventSource : MutableSharedFlow<Pair<String, DownloadState>> by MutableSharedFlow(extraBufferCapacity = 64)
