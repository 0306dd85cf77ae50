/*
 * Turns a player error into user feedback: closing the player, an upsell dialog or a plain message
 * dialog. showError is the only public entry point. It drops blank labels, reports the error, then
 * lets handleError pick the path. Both dialogs first hand the translated label to
 * callback.showErrorMessage. Their buttons call back through PlayerErrorCallback to close,
 * dismiss, redirect or open a web page, so the presenter keeps no navigation or dialog state of
 * its own.
 */
package player.error

import android.app.Activity
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import account.Translator
import app.dialog.DialogHelper
import app.dialog.DownloadServiceLocator
import app.norvator.tv.norvator.model.common.OSDData
import app.norvator.tv.norvator.model.tvapi.UpsellParams
import app.norvator.tv.norvator.model.tvapi.getImageAndPickQuality
import app.norvator.tv.norvator.model.tvapi.timeInMillis
import app.norvator.tv.norvator.webpage.WebPageActivity
import java.util.Locale
import blackouts.BlackoutsManager
import utils.isLandscape
import utils.reportingContext

class ErrorDialogPresenter(
    private val activity: Activity,
    private val translator: Translator,
    private val callback: PlayerErrorCallback
) {

    /**
     * A getter, so the locator is read on every use rather than once at construction.
     */
    private val reporter get() = DownloadServiceLocator.reporter

    interface PlayerErrorCallback {
        fun closeActivity(upsellParams: UpsellParams? = null)
        fun onErrorDismissed()
        fun showFallbackScreen()
        fun setCurrentDialog(dialog: AlertDialog?)
        fun postDialog(action: () -> Unit)
        fun showErrorMessage(errorMessage: String, osdData: OSDData)

        fun canSignUp(): Boolean
        fun onSignUp()

        fun canPurchase(): Boolean
        fun redirectTo(fragment: Fragment)

        /**
         * Invoked right after the upsell dialog is queued, not when it closes.
         */
        val dismissAction: () -> Unit

        /**
         * Used only to format blackout dates.
         */
        val locale: Locale
    }

    /*
     * Closes the player when the upsell data asks for it, otherwise shows an upsell or a plain error dialog.
     */
    private fun handleError(errorOSD: OSDData) {
        // Closing wins over any dialog, even for error code 952.
        errorOSD.upsellParamsData?.let { data ->
            if (data.shouldClosePlayer) {
                callback.closeActivity(errorOSD.upsellParamsData?.upsellParams)
                return
            }
        }
        // Code 952 gets the upsell dialog even without upsell params; its primary button then
        // depends only on sign-up being possible.
        if (errorOSD.errorCode == NOT_IN_OFFER_ERROR_CODE) {
            showUpsellDialog(errorOSD)
        } else if (errorOSD.upsellParamsData?.upsellParams != null) {
            showUpsellDialog(errorOSD)
        } else {
            showErrorDialog(errorOSD)
        }
    }

    private fun buildErrorMessage(errorOSD: OSDData): String {
        // Only a blackout with exactly one label param is rewritten. A parsable time becomes its
        // formatted date text; any other case keeps the original params, which may be null.
        val list = errorOSD.labelParams?.let { params ->
            if (errorOSD.isBlackout && params.size == 1) {
                val blackoutTime = params.getOrNull(0)?.timeInMillis()?.let {
                    BlackoutsManager.dateText(it, callback.locale, translator)
                }
                if (blackoutTime == null) errorOSD.labelParams else listOf(blackoutTime)
            } else null
        } ?: errorOSD.labelParams
        // The code is passed only when display is enabled; a missing code becomes "999" there.
        val errorCode = if (errorOSD.withErrorCodeDisplay) errorOSD.errorCode ?: "999" else null
        return translator.translateError(errorOSD.label, errorCode, list)
    }

    /**
     * The second button opens the given fragment, or the fallback screen when there is none.
     */
    private fun redirectOrClose(errorOSD: OSDData) {
        val fragment = errorOSD.fragmentToRedirect
        if (fragment != null) callback.redirectTo(fragment)
        else callback.showFallbackScreen()
    }

    /**
     * Built now but run on click. A URL closes the player before the web page starts; a null URL
     * shows the fallback screen.
     */
    private fun buildUrlAction(url: String?): () -> Unit = {
        if (url != null) {
            callback.closeActivity()
            WebPageActivity.start(activity, url)
        } else {
            callback.showFallbackScreen()
        }
    }

    private fun showErrorDialog(errorOSD: OSDData) {
        // The label is translated without code or params here, unlike the dialog message.
        callback.showErrorMessage(translator[errorOSD.label], errorOSD)
        val errorMessage = buildErrorMessage(errorOSD)
        val title = errorOSD.title?.let { translator[it] } ?: translator["sg.ui.error.player"]
        val openFragmentLabel = errorOSD.run {
            when {
                // Purchase takes precedence over the OSD's own button label. Both lead to
                // redirectOrClose, and with neither there is no second button.
                solutionProductsNotEmpty && callback.canPurchase() ->
                    translator["sg.ui.action.purchase"]
                else -> fragmentButtonLabel?.let { translator[it] }
            }
        }
        DialogHelper.showMessageDialog(
            activity,
            message = errorMessage,
            title = title,
            secondButtonKey = openFragmentLabel,
            secondButtonCallback = { redirectOrClose(errorOSD) },
            onOk = {
                if (errorOSD.closeActivity) {
                    // The closeActivity flag decides between closing and a plain dismissal notice.
                    callback.closeActivity()
                } else {
                    callback.onErrorDismissed()
                }
            }
        )
    }

    private fun showUpsellDialog(errorOSD: OSDData) {
        val upsellParams: UpsellParams? = errorOSD.upsellParamsData?.upsellParams
        callback.showErrorMessage(translator[errorOSD.label], errorOSD)
        // Chosen before posting so the posted block captures a fixed label and action.
        val (buttonLabel, action) = buildUpsellButton(upsellParams)
        // Dialog creation is deferred to whatever schedule the callback uses.
        callback.postDialog {
            val dialog = DialogHelper.createAssetDialog(
                ctx = activity,
                title = errorOSD.title?.let { translator[it] },
                subtitle = translator.translateError(errorOSD.label, errorOSD.errorCode, errorOSD.labelParams),
                primaryButton = buttonLabel,
                secondaryButton = translator["sg.ui.action.close"],
                assetImage = upsellParams?.images?.getImageAndPickQuality(),
                isLandscape = activity.isLandscape(),
                primaryButtonListener = action,
                closeListener = {
                    if (errorOSD.closeActivity) {
                        callback.closeActivity()
                    } else {
                        callback.onErrorDismissed()
                    }
                }
            )?.apply {
                // On dismiss, an empty action is posted and the callback's dialog reference is
                // cleared.
                setOnDismissListener {
                    callback.postDialog {}
                    callback.setCurrentDialog(null)
                }
            }
            // Receives null when createAssetDialog returned null.
            callback.setCurrentDialog(dialog)
        }
        // Runs synchronously, so it can precede the posted dialog creation.
        callback.dismissAction.invoke()
    }

    /**
     * Priority: sign-up first, then "get now" when the params require a button, else no label and
     * a no-op action.
     */
    private fun buildUpsellButton(upsellParams: UpsellParams?): Pair<String?, () -> Unit> {
        return when {
            callback.canSignUp() -> translator["sg.ui.action.signup"] to { callback.onSignUp() }
            // The == true check also covers null params, which lets upsellParams.url compile
            // without a null check.
            upsellParams?.isButtonRequired == true -> translator["sg.ui.action.getnow"] to buildUrlAction(
                upsellParams.url
            )
            else -> (null to {})
        }
    }

    fun showError(errorOSD: OSDData) {
        // Blank labels are neither reported nor shown.
        if (errorOSD.label.isBlank()) return
        // Reported before handling, so errors that only close the player are reported too.
        reporter.eventError(activity.reportingContext(), errorOSD.errorCode, errorOSD.label)

        handleError(errorOSD)
    }

    companion object {
        private const val NOT_IN_OFFER_ERROR_CODE = "952"
    }
}
