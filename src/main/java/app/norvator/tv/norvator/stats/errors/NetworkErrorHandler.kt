/*
 * Shows a countdown dialog for each non-negative backoff reported by the backoff flow, and closes
 * it when a null event or negative backoff arrives. The flow is collected from construction on.
 * Each event either replaces the dialog and restarts a once-per-second countdown job, or cancels
 * that job and dismisses the dialog. Subclasses open the no-connection screen through the shared
 * helper and attach their network listeners through the resume and pause hooks.
 */
package app.norvator.tv.norvator.stats.errors

import android.graphics.Typeface
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.StyleSpan
import android.view.Gravity
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import app.norvator.tv.norvator.ExApplication
import app.dialog.DialogHelper
import app.norvator.tv.norvator.model.common.BackoffOSDData
import app.norvator.tv.norvator.no_connection.NoConnectionActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch
import account.Translator
import ticker.CountdownTicker
import java.util.concurrent.TimeUnit

abstract class NetworkErrorHandler(
    private val application: ExApplication,
    private val backoffEvent: Flow<BackoffOSDData>,
    private val scope: CoroutineScope,
    private val translator: Translator,
) : LifecycleObserver {

    /**
     * True between ON_START and ON_STOP; a backoff dialog is only shown while it holds.
     */
    private var isAppResumed = false
    private var dialog: AlertDialog? = null
    /**
     * Countdown job, replaced on each new backoff so only one ticker updates the dialog.
     */
    private var job: Job? = null

    init {
        scope.launch { backoffEvent.collect { updateDialog(it) } }
    }

    private fun updateDialog(data: BackoffOSDData?) {
        // A null event or a negative backoff ends the backoff: the countdown is cancelled and the
        // dialog closed.
        if (data != null && data.backoff >= 0) {
            dialog = showBackoffDialog(data)
        } else {
            job?.cancel()
            dialog?.dismiss()
            dialog = null
        }
    }

    private fun showBackoffDialog(data: BackoffOSDData): AlertDialog? {
        dialog?.dismiss()
        // When the event has no message, a default connection-error key is translated instead.
        val message = translator.translate(data.message ?: "sg.ui.error.connection.error")
        // The countdown starts even if no dialog ends up shown; its updates then find no dialog
        // and change nothing.
        startCountdown(data.backoff, message)

        // Without a started activity, or when that activity is destroyed or the app is stopped,
        // null is returned and stored as the dialog.
        return application.currentStartedActivity?.let { activity ->
            val countdownMessage = buildCountdownMessage(data.backoff, message)
            DialogHelper.createMessageDialog(activity, countdownMessage.toString())
                ?.takeUnless { activity.isDestroyed || !isAppResumed }
                ?.apply {
                    show()
                    // The message view is only found after show(), so the centering and the bold
                    // message must come after it.
                    findViewById<TextView>(android.R.id.message)?.apply {
                        gravity = Gravity.CENTER
                        text = countdownMessage
                    }
                }
        }
    }


    private fun buildCountdownMessage(backoff: Long, message: String): CharSequence =
        SpannableStringBuilder().apply {
            // Only the message is bold: message "Retry" with backoff 5 gives a bold "Retry", a
            // newline, then "5".
            val start = length
            append(message)
            setSpan(StyleSpan(Typeface.BOLD), start, length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
            append("\n").append(backoff.toString())
        }

    private fun updateDialogMessage(backoff: Long, message: String) {
        try {
            dialog?.findViewById<TextView>(android.R.id.message)?.text =
                buildCountdownMessage(backoff, message)
        } catch (e: Exception) {
            // The dialog may already be gone; the countdown update is skipped then
        }
    }

    private fun startCountdown(backoff: Long, message: String) {
        job?.cancel()
        job = scope.launch {
            CountdownTicker.tick(1, TimeUnit.SECONDS, backoff.toInt()).collect {
                // Shows the remaining seconds: a backoff of 5 with a ticker value of 2 displays 3.
                updateDialogMessage(backoff - it, message)
            }
        }
    }


    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    private fun onStart() {
        isAppResumed = true
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    private fun onStop() {
        isAppResumed = false
        // The countdown job keeps running after this, but its updates find no dialog.
        dialog?.dismiss()
        dialog = null
    }

    protected fun showNoConnection() {
        NoConnectionActivity.navigator.open(
            application.currentStartedActivity ?: application.applicationContext
        )
    }

    /**
     * Subclasses listen for connectivity only between ON_RESUME and ON_PAUSE through these two
     * hooks.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    abstract fun registerCallback()

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    abstract fun unregisterCallback()
}
