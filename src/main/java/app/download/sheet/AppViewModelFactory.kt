/*
 * Answers every request with a DownloadProgressViewModel built on the application's download
 * progress events.
 */
package app.download.sheet

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.norvator.tv.norvator.ExApplication

/** Builds the download sheet's view model on the download engine's progress. */
class AppViewModelFactory : ViewModelProvider.Factory {
    /**
     * The cast is unchecked, so the model is a DownloadProgressViewModel whatever modelClass asks
     * for.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T =
        DownloadProgressViewModel(ExApplication.instance().downloads.progressEvents) as T
}
