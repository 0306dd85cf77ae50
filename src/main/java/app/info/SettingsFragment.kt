/*
 * Shows the settings screen and keeps parts of it in step with streams published by the injected
 * presenter. After the view is created, one coroutine in the view lifecycle scope subscribes to
 * four presenter flows: snackbar messages, language offers, the quality-row flag and the badge
 * count. Each subscription is created lazily and is started once the view lifecycle reaches
 * RESUMED. Each value is handed to a small collector class, which keeps a reference to this
 * fragment and calls back into it to change views or show messages.
 */
package app.info

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.withResumed
import app.di.LayoutIds
import app.di.ViewIds
import app.dialog.DialogHelper
import app.navigation.SettingsPresenter
import app.norvator.tv.norvator.ExApplication
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch
import nl.streamgroup.telesat.R

class SettingsFragment : Fragment() {

    /**
     * Set by the dependency injection call in onCreate, so reading it before onCreate would throw.
     */
    lateinit var presenter: SettingsPresenter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs in onCreate, before onViewCreated reads presenter's flows and options.
        ExApplication.appComponent().injectSettingsScreen(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(LayoutIds.settingsFragment, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The same row is later shown or hidden by VisibilityEmitter.
        view.findViewById<TextView>(ViewIds.downloadQuality).text = ExApplication.translator().translate("sg.ui.settings.download.quality")
        val owner = viewLifecycleOwner
        // The four calls run one after another, because each one suspends in withResumed until the
        // view is resumed and then starts its job. The jobs are children of this coroutine, so
        // they end when the view lifecycle is destroyed. Each job is started once and keeps
        // collecting after later pauses.
        owner.lifecycleScope.launch {
            launchSnackbarMessagesWhenResumed(owner, presenter.snackbarMessages)
            launchLanguageOffersWhenResumed(owner, presenter.languageOffers)
            launchQualityRowWhenResumed(owner, presenter.qualityRowFlag)
            launchBadgeCountWhenResumed(owner, presenter.badgeCount)
        }
    }

    private fun getDownloadQualityRow(): View? = view?.findViewById(ViewIds.downloadQuality)

    private fun getOptions() = presenter.options

    /**
     * A count of 3 shows "3". A count of 0 or below hides the badge but still sets its text.
     */
    private fun updateBadges(count: Int) = requireView().findViewById<TextView>(ViewIds.badge).run {
        text = count.toString()
        isVisible = count > 0
    }

    private fun changeLanguage() = presenter.changeLanguage()

    // Launches the collector lazily and starts it once the owner's lifecycle is at least RESUMED.
    private suspend fun CoroutineScope.launchQualityRowWhenResumed(owner: LifecycleOwner, flow: Flow<Boolean>): Job = launch(start = CoroutineStart.LAZY) {
        collectQualityRowFlag(flow)
    }.also { job -> owner.lifecycle.withResumed { job.start() } }

    /**
     * Uses the same lazy-start pattern as the quality row, for the badge count.
     */
    private suspend fun CoroutineScope.launchBadgeCountWhenResumed(owner: LifecycleOwner, flow: Flow<Int>): Job = launch(start = CoroutineStart.LAZY) {
        collectBadgeCount(flow)
    }.also { job -> owner.lifecycle.withResumed { job.start() } }

    private suspend fun CoroutineScope.launchSnackbarMessagesWhenResumed(owner: LifecycleOwner, flow: Flow<String>): Job = launch(start = CoroutineStart.LAZY) {
        collectSnackbarMessages(flow)
    }.also { job -> owner.lifecycle.withResumed { job.start() } }

    private suspend fun CoroutineScope.launchLanguageOffersWhenResumed(owner: LifecycleOwner, flow: Flow<String>): Job = launch(start = CoroutineStart.LAZY) {
        collectLanguageOffers(flow)
    }.also { job -> owner.lifecycle.withResumed { job.start() } }

    private suspend fun collectLanguageOffers(flow: Flow<String>) {
        flow.collect(BackbarEmitter(this))
    }

    private suspend fun collectSnackbarMessages(flow: Flow<String>) {
        flow.collect(SnackbarEmitter(this))
    }

    private suspend fun collectBadgeCount(flow: Flow<Int>) {
        flow.collect(BadgeCountEmitter(this))
    }

    private suspend fun collectQualityRowFlag(flow: Flow<Boolean>) {
        flow.collect(VisibilityEmitter(this))
    }

    private class SnackbarEmitter(private val fragment: SettingsFragment) : FlowCollector<String> {

        override suspend fun emit(message: String) {
            // The snackbar is attached to the fragment's own root view, which exists while the
            // view-scoped collection runs.
            DialogHelper.showSnackbar(fragment.requireView(), message)
        }
    }

    private class BackbarEmitter(private val fragment: SettingsFragment) : FlowCollector<String> {

        override suspend fun emit(message: String) {
            // The message is attached to the activity's R.id.main view rather than to this
            // fragment. Its action calls changeLanguage, which forwards to the presenter.
            DialogHelper.showBackbar(fragment.requireActivity().findViewById(R.id.main), message, fragment::changeLanguage)
        }
    }

    private class VisibilityEmitter(private val fragment: SettingsFragment) : FlowCollector<Boolean> {

        override suspend fun emit(visible: Boolean) {
            // Shown only when downloads are enabled, the emitted flag is true and quality is
            // visible. Any false gives GONE, and a missing row is skipped.
            fragment.getDownloadQualityRow()?.visibility = if (fragment.getOptions().isDownloadEnabled && visible && fragment.getOptions().isQualityVisible) View.VISIBLE else View.GONE
        }
    }

    private class BadgeCountEmitter(private val fragment: SettingsFragment) : FlowCollector<Int> {

        override suspend fun emit(number: Int) {
            // Each emitted number replaces the badge text and its visibility.
            fragment.updateBadges(number)
        }
    }
}
