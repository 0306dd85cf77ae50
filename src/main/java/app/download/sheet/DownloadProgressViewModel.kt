/*
 * Turns a shared map of download id to percent into a percentage stream for one download. Each
 * observeDownloadProgress call starts another collector in viewModelScope, so calls for different
 * ids all feed downloadingPercentage; updates lacking the id are skipped.
 */
package app.download.sheet

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch
import streaming.ProgressEventSource

class DownloadProgressViewModel(downloadProgressEvent: ProgressEventSource) : ViewModel() {

    private val _downloadingPercentage = MutableSharedFlow<Int>()

    val downloadingPercentage: Flow<Int> = _downloadingPercentage

    private var _downloadProgressEvent: Flow<Map<String, Int>> = downloadProgressEvent

    fun observeDownloadProgress(downloadId: String) {
        viewModelScope.launch {
            _downloadProgressEvent.collect {
                it[downloadId]?.let { progress -> _downloadingPercentage.emit(progress) }
            }
        }
    }
}
