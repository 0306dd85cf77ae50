/*
 * Shows a bottom sheet for one download, with actions that match its state and, while it
 * downloads, live progress. The constructor's DownloadOsdState supplies the translation keys,
 * whether progress and the details row show, and which bind method wires the buttons. Button
 * clicks go to DownloadActionCallback and analytics, then close the sheet. For the in-progress
 * state, a view-model refresh job and a percentage flow feed showProgress, while a shared
 * state-event flow, filtered by record id, keeps stateFromEvent and the primary label current and
 * closes the sheet on completion.
 */
package app.download.sheet

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.withResumed
import account.Translator
import app.analytics2.AnalyticsEvents
import app.dialog.DialogHelper
import app.dialog.DownloadServiceLocator
import app.norvator.tv.norvator.ExApplication
import nl.streamgroup.telesat.R
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.android.material.button.MaterialButton
import eventbus.EventBusRegistry
import javax.inject.Inject
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch
import network.NetworkReceiver
import streaming.StateEventSource
import tv.norvator.download_to_go.exoplayer.model.DownloadItem
import tv.norvator.download_to_go.exoplayer.model.DownloadRecord
import tv.norvator.download_to_go.exoplayer.model.DownloadState
import tv.norvator.download_to_go.exoplayer.model.DownloadUtils
import util.ActivityHelper

/**
 * pageId is passed to every analytics call made here, and item.record.id selects which state
 * events this sheet reacts to.
 */
class DownloadBottomSheet(
    private val pageId: String,
    private val item: DownloadItem,
    private val downloadBottomSheetCallback: DownloadActionCallback,
    private val typeOfOSD: DownloadOsdState
) : BottomSheetDialogFragment() {

    /**
     * Receives the user's choices from the sheet; the id-based methods get item.record.id, while
     * onDetails and onWatch get the whole item.
     */
    interface DownloadActionCallback {
        fun onDetails(download: DownloadItem)

        fun onWatch(download: DownloadItem)

        fun onCancel(downloadId: String)

        fun onPause(downloadId: String)

        fun onResume(downloadId: String)

        /**
         * Called from the renew button of the expired state with the full record rather than only
         * its id.
         */
        fun onRetry(download: DownloadRecord)

    }

    /**
     * Apart from title, the flags and lastProgress, each field is a translation key or null; a
     * null or blank primaryButton hides the primary button and its divider, and a null subtitle
     * leaves the subtitle text empty.
     */
    sealed class DownloadOsdState(
        val title: String,
        val subtitle: String?,
        val primaryButton: String?,
        val secondaryButton: String,
        val shouldShowProgress: Boolean,
        val goToDetailsEnabled: Boolean,
        val lastProgress: Int? = null
    ) {

        class DownloadedOsd(title: String, goToDetailsEnabled: Boolean = false) : DownloadOsdState(
            title,
            null,
            "sg.ui.action.watch",
            "sg.ui.action.download.delete",
            false,
            goToDetailsEnabled
        )

        /**
         * Has no primary action, so bindSecondaryButton wires only the delete button.
         */
        class WaitingOsd(title: String, goToDetailsEnabled: Boolean = false) : DownloadOsdState(
            title,
            "sg.ui.download.connectivity_waiting",
            null,
            "sg.ui.action.download.delete",
            false,
            goToDetailsEnabled
        )

        /**
         * When lastProgress is set it is shown at bind time, e.g. 40 fills the bar to 40 and
         * writes the status text with 40 before any live value arrives.
         */
        class InProgressOsd(
            title: String,
            lastProgress: Int?,
            goToDetailsEnabled: Boolean = false
        ) : DownloadOsdState(
            title,
            "sg.ui.download.status",
            "sg.ui.action.pause",
            "sg.ui.action.download.delete",
            true,
            goToDetailsEnabled,
            lastProgress
        )

        /**
         * The renew key on its primary button is wired to onRetry in bindCompletedButtons.
         */
        class ExpiredOsd(title: String, goToDetailsEnabled: Boolean = false) : DownloadOsdState(
            title,
            "sg.ui.download.osd.expired.offline.desc",
            "sg.ui.action.download.renew",
            "sg.ui.action.download.delete",
            false,
            goToDetailsEnabled
        )
    }

    @Inject
    lateinit var downloadStateEvent: StateEventSource

    @Inject
    lateinit var networkReceiver: NetworkReceiver

    @Inject
    lateinit var translator: Translator

    private val viewModel: DownloadProgressViewModel by viewModels {
        AppViewModelFactory()
    }


    /**
     * Property initializers and init blocks run in declaration order, so this must stay above
     * _downloadStateEvent, which reads the lateinit downloadStateEvent; placed below it,
     * construction would throw.
     */
    init {
        ExApplication.component.injectDownloadBottomSheet(this)
    }

    /**
     * Shared stream of (record id, state) pairs; events for other downloads are dropped in
     * observeStateEvents.
     */
    private var _downloadStateEvent: Flow<Pair<String, DownloadState>>? = downloadStateEvent


    /**
     * Holds the refresh launched most recently by startStateRefresh; it is cancelled on delete, on
     * scheduled dismissal and in onDestroy.
     */
    private var job: Job? = null
    private var progressBar: ProgressBar? = null
    private var titleHeader: TextView? = null
    private var subTitle: TextView? = null
    private var primaryButton: MaterialButton? = null
    private var secondaryButton: MaterialButton? = null
    private var goToDetailsButton: MaterialButton? = null
    private var goToDetailsLayout: LinearLayout? = null
    /**
     * Last known state of this download, seeded from the record in onViewCreated and replaced by
     * each matching event; only DOWNLOADING and PAUSED make the primary button act.
     */
    private var stateFromEvent: DownloadState? = null

    override fun getTheme() = R.style.Theme_ExSolocootv_Dialog_Bottom

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.dg_download_osd, container)
    }

    override fun onDestroy() {
        super.onDestroy()
        job?.cancel()
    }

    // The sheet is dismissed instead of having its state saved: on stop, so that the dismissal is done
    // before the activity saves its fragments.
    override fun onStop() {
        super.onStop()
        try {
            this.dismissAllowingStateLoss()
        } catch (e: Exception) {
            // Any exception from the dismissal is printed and swallowed, so onStop still
            // completes.
            e.printStackTrace()
        }
    }


    override fun onStart() {
        super.onStart()
        EventBusRegistry.attach(this)
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // For the in-progress state this already starts the refresh and both collectors;
        // loadInitialState then records one "shown" event per view creation.
        bindViews(view, typeOfOSD)
        loadInitialState()
        EventBusRegistry.refresh(this)
        stateFromEvent = item.record.state


    }

    private fun bindViews(view: View, typeOfOSD: DownloadOsdState) {
        titleHeader = view.findViewById<TextView>(R.id.download_osd_title).apply {
            this.text = translator.translate(typeOfOSD.title)
        }
        subTitle = view.findViewById<TextView>(R.id.download_osd_sub_title).apply {
            this.text = typeOfOSD.subtitle?.let { translator.translate(it) }
        }
        // The divider uses the same flag, so a state without a primary key, such as WaitingOsd,
        // shows only the secondary button.
        val hasPrimaryButton = !typeOfOSD.primaryButton.isNullOrBlank()
        primaryButton = view.findViewById<MaterialButton>(R.id.download_osd_btn_1).apply {
           if (hasPrimaryButton){
               this.text = translator.translate(typeOfOSD.primaryButton ?: "")
           }
            this.visibility = if (hasPrimaryButton) View.VISIBLE else View.GONE

        }
        view.findViewById<View>(R.id.btn_divider).apply {
            this.visibility = if (hasPrimaryButton) View.VISIBLE else View.GONE
        }

        secondaryButton = view.findViewById<MaterialButton>(R.id.download_osd_btn_2).apply {
            // The accent colour is applied only when ActivityHelper returns a resource; otherwise
            // the layout's text colour stays.
            context?.run {
                ActivityHelper.accentTextColorRes(this)?.let { color->
                    this@apply.setTextColor(ContextCompat.getColor(context, color))
                }
            }
            this.text = translator.translate(typeOfOSD.secondaryButton)
        }

        goToDetailsButton=view.findViewById<MaterialButton>(R.id.btn_instant_dl).apply {
            this.text=translator.translate( "sg.ui.action.details")
            this.setOnClickListener {
                downloadBottomSheetCallback.onDetails(item)
            }
        }

        goToDetailsLayout = view.findViewById(R.id.clayout)

        // Checked once at bind time, so later connectivity changes neither show nor hide the
        // details row.
        goToDetailsLayout?.visibility =
            if (typeOfOSD.goToDetailsEnabled && networkReceiver.isConnected())
                View.VISIBLE else View.GONE

        progressBar = view.findViewById(R.id.download_progressBar)
        progressBar?.apply {
            this.visibility = if (typeOfOSD.shouldShowProgress) View.VISIBLE else View.GONE
            typeOfOSD.lastProgress?.let {
                showProgress(it)
            }
        }
        // Exhaustive over the sealed subclasses, so a new state must get its own branch here.
        when (typeOfOSD) {
            is DownloadOsdState.InProgressOsd -> {
                bindInProgressButtons(item.record)
            }

            is DownloadOsdState.ExpiredOsd -> {
                bindCompletedButtons(item.record)
            }

            is DownloadOsdState.DownloadedOsd -> {
                bindDownloadButtons(item)
            }

            is DownloadOsdState.WaitingOsd -> {
                bindSecondaryButton(item.record)
            }

        }
        EventBusRegistry.refresh(this)
    }

    private fun bindSecondaryButton(item: DownloadRecord) {
        secondaryButton?.setOnClickListener {
            showConfirmation(item, DownloadUtils.title(item))
            // showConfirmation runs before dismiss so requireActivity is called while the sheet is
            // still attached; the delete callback and its analytics fire later, and only if the
            // user confirms in the dialog.
            dismiss()
        }
    }

    private fun showConfirmation(item: DownloadRecord, title: String?) {
        DialogHelper.showDownloadDeleteDialog(
            requireActivity(),
            title
        ) {
            downloadBottomSheetCallback.onCancel(item.id)
            analyticsEvents().trackDownloadDelete(
                pageId,
                DownloadUtils.trackingId(item),
                DownloadUtils.trackingType(item)
            )

        }
    }

    private fun bindCompletedButtons(item: DownloadRecord) {
        primaryButton?.setOnClickListener {
            // Renew calls back and tracks at once, with no confirmation step.
            downloadBottomSheetCallback.onRetry(item)
            analyticsEvents().trackDownloadRenew(
                pageId,
                DownloadUtils.trackingId(item),
                DownloadUtils.trackingType(item)
            )
            dismiss()
        }
        secondaryButton?.setOnClickListener {
            showConfirmation(item, DownloadUtils.title(item))
            dismiss()
        }
    }

    private fun bindDownloadButtons(item: DownloadItem) {
        primaryButton?.setOnClickListener {
            downloadBottomSheetCallback.onWatch(item)
            dismiss()
        }
        secondaryButton?.setOnClickListener {
            showConfirmation(item.record, DownloadUtils.title(item.record))
            dismiss()
        }

    }

    private fun bindInProgressButtons(item: DownloadRecord) {
        observeDownloadState()      // Initialize monitoring logic
        observeStateEvents()
        bindPrimaryButton()        // Setup dynamic play/pause
        secondaryButton?.setOnClickListener {
            // Stops the refresh job before the delete dialog, so it ends even if the user then
            // declines.
            job?.cancel()
            showConfirmation(item, DownloadUtils.title(item))
            dismiss()
        }
    }



    private fun observeStateEvents() {
        lifecycleScope.launch {
            // A matching event updates stateFromEvent, then the label, then completion handling,
            // in that order.
            _downloadStateEvent?.collect { (id, value) ->
                if (item.record.id != id) return@collect
                stateFromEvent = value
                updatePrimaryLabel(value)
                onStateEvent(value)
            }
        }
    }


    private fun observeDownloadState() {
        startStateRefresh()
        val percentageFlow = viewModel.downloadingPercentage
        // viewLifecycleOwner throws when no view exists, so this may only run between view
        // creation and destruction, as it does from onViewCreated and from button clicks.
        val owner = viewLifecycleOwner
        // Progress is collected only once the view lifecycle has reached RESUMED
        owner.lifecycleScope.launch {
            // The lazy child does not collect until started inside withResumed, and it is
            // cancelled with the view's scope when the view is destroyed.
            val collectJob = launch(start = CoroutineStart.LAZY) {
                percentageFlow.collect { percentage ->
                    showProgress(percentage)
                }
            }
            owner.lifecycle.withResumed {
                collectJob.start()
            }
        }
    }


    private fun bindPrimaryButton() {

        primaryButton?.setOnClickListener {
            handlePrimaryAction()
        }
    }

    /**
     * Looks up the reporter from DownloadServiceLocator on every call rather than keeping it.
     */
    fun analyticsEvents(): AnalyticsEvents {
        return DownloadServiceLocator.reporter
    }

    private fun loadInitialState() {
        val record = item.record
        analyticsEvents().trackDownloadOsdShown(
            pageId,
            DownloadUtils.trackingId(record),
            DownloadUtils.trackingType(record)
        )

    }

    private fun updateProgressBar(progressInt: Int) {
        progressBar?.progress = progressInt

    }

    /**
     * For 65 the subtitle becomes the "sg.ui.download.status" text translated with 65, tinted with
     * the accent colour if one exists, and the bar's progress is set to 65.
     */
    private fun showProgress(downloadingPercentage: Int) {
        val color = context?.let { ActivityHelper.accentTextColorRes(it) }
        val centerText = translator.translate("sg.ui.download.status", downloadingPercentage)
        subTitle?.apply {
            this.text = centerText
            color?.let {
                this.setTextColor(ContextCompat.getColor(context, it))
            }

        }
        updateProgressBar(downloadingPercentage)


    }

    private fun handlePrimaryAction() {
        val record = item.record
        // With DOWNLOADING a click pauses and tracks a pause; with PAUSED it resumes, tracks it
        // and starts observing again; any other state, including null, does nothing.
        when (stateFromEvent) {

            DownloadState.DOWNLOADING -> {
                downloadBottomSheetCallback.onPause(record.id)
                analyticsEvents().trackDownloadPause(
                    pageId,
                    DownloadUtils.trackingId(record),
                    DownloadUtils.trackingType(record)
                )
                // After a pause, observation restarts only if the refresh job had been cancelled.
                if (job?.isCancelled == true) {
                    observeDownloadState()
                }
            }

            DownloadState.PAUSED -> {
                downloadBottomSheetCallback.onResume(record.id)
                analyticsEvents().trackDownloadResume(
                    pageId,
                    DownloadUtils.trackingId(record),
                    DownloadUtils.trackingType(record)
                )
                // Each resume starts a new refresh job and a new percentage collector.
                observeDownloadState()
            }

            else -> {}
        }
    }

    /**
     * Other states leave whatever text the button already had.
     */
    private fun updatePrimaryLabel(value: DownloadState) {
        when (value) {
            DownloadState.DOWNLOADING ->
                primaryButton?.text = translator.translate("sg.ui.action.pause")

            DownloadState.PAUSED ->
                primaryButton?.text = translator.translate("sg.ui.action.resume")

            else -> {}
        }

    }

    private fun onStateEvent(value: DownloadState) {
        // Only an in-progress sheet reacts: a COMPLETED event for this record fills the bar to 100
        // and closes the sheet shortly after.
        if (value == DownloadState.COMPLETED && typeOfOSD is DownloadOsdState.InProgressOsd) {
            showProgress(100)
            scheduleDismiss()
        }

    }


    private fun scheduleDismiss() {
        // The 200 ms delay lets the 100% state be seen before the sheet closes.
        val dismissDelay = 200L
        lifecycleScope.launch {
            delay(dismissDelay)
            job?.cancel()
            dismiss()

        }
    }


    private fun startStateRefresh() {

        // Runs in the fragment's lifecycleScope, so it also ends when the fragment is destroyed,
        // even if it is never cancelled explicitly.
        job = lifecycleScope.launch {
            viewModel.observeDownloadProgress(item.record.id)
        }
    }
}
