/*
 * Builds and shows the app's alert dialogs and snackbars, with their text taken from the
 * application's translator by key. Some methods show a dialog at once, some return a built dialog
 * for the caller to show, and several suspend the caller until the user picks an answer. The
 * suspending methods wrap the dialog in suspendCancellableCoroutine and resume from button, cancel
 * or timeout listeners. Most methods first check whether the activity is finished and then return,
 * cancel, or resume with false. Many also pass the dialog to DialogGuard.guard, and some post the
 * show call to the main thread through showOnMainThread.
 */
package app.dialog

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.content.res.ColorStateList
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.WindowManager
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.core.view.updateLayoutParams
import app.di.LayoutIds
import app.di.StyleIds
import app.di.ViewIds
import values.Dimens
import app.norvator.tv.norvator.ExApplication
import app.norvator.tv.norvator.model.common.AppName
import app.norvator.tv.norvator.model.tvapi.AssetImage
import app.norvator.tv.norvator.model.tvapi.message_queue.response.OsdResponse
import app.norvator.tv.norvator.model.tvapi.urlForViewOrNull
import app.norvator.tv.norvator.player.ui.PlayerActivity
import app.norvator.tv.norvator.webpage.WebPageActivity
import account.Translator
import com.google.android.material.button.MaterialButton
import com.google.android.material.snackbar.Snackbar
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.system.exitProcess
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.suspendCancellableCoroutine
import colors.ColorIds
import ui.DialogGuard
import ui.isContextFinished
import ui.isFinished
import extensions.load
import extensions.setButtonText
import extensions.setTextOrGone
import tv.norvator.norvator_components.icons.IconBuilder
import base.DialogHost
import recording.SeriesChoice
import osd.OsdView
import theme.buttonTextColor

object DialogHelper {
    /**
     * Looked up through ExApplication on every access rather than cached, so each translate call
     * uses whatever translator the application holds at that moment.
     */
    val translator: Translator get() = ExApplication.instance().translator()

    /**
     * Also resolved on each access; only createSignUpDialog reads it, for the title text.
     */
    private val appName: AppName get() = ExApplication.instance().appName()

    /**
     * Shorthand for [Translator.translate].
     */
    private fun translate(key: String) = translator.translate(key)

    /**
     * Returns null for a null key and never calls the translator with it, so the setTextOrGone
     * callers below get null instead of a translated empty key.
     */
    private fun translateNullable(key: String?): String? {
        return key?.let { translator.translate(it) }
    }

    /**
     * The message is translated with deviceName as an argument, and No cancels the dialog.
     * onOkClicked receives the positive button click and is responsible for the removal itself.
     */
    fun showRemoveDeviceDialog(ctx: Context, deviceName: String, onOkClicked: DialogInterface.OnClickListener) {
        if ((ctx as? Activity).isFinished()) return
        // A DialogHost context is cast to Activity and shown through showOnMainThread, which posts
        // the show and checks for a finished activity again. Any other context shows the dialog
        // directly on the calling thread.
        AlertDialog.Builder(ctx)
                .setTitle(translator.translate("sg.ui.account.devices.remove_device"))
                .setMessage(translator.translate("sg.ui.account.devices.remove_device_text", deviceName))
                .setPositiveButton(translator.translate("sg.ui.action.yes"), onOkClicked)
                .setNegativeButton(translator.translate("sg.ui.action.no")) { dialog, _ -> dialog.cancel() }
                .create().let { dialog ->
                    when (ctx) {
                        is DialogHost -> showOnMainThread(ctx as Activity, dialog)
                        else -> dialog.show()
                    }
                }
    }


    /**
     * Keys are passed untranslated with shouldTranslate set to true, so showDialogInternal
     * translates them. The dialog stays cancelable, and a null OK key selects the default OK
     * label.
     */
    fun showDeleteConfirm(activity: Activity, onOkClick: Runnable) {
        showDialogInternal(
                activity, true,
                translate("sg.ui.download.osd.confirmdelete"),
                translate("sg.ui.download.osd.confirmdelete.desc"),
                true, null, onOkClick)
    }

    /**
     * Uses a custom layout instead of the builder's buttons, so each button dismisses the dialog
     * itself. A null title falls back to the translated confirm-delete key.
     */
    fun showDownloadDeleteDialog(ctx: Activity, title: String?, okListener: () -> Unit) {
        // buttonTextColor may return null, and in that case both buttons keep their layout text
        // color.
        val textColor=ctx.buttonTextColor()
        if(ctx.isFinished()) return
        val dialogView = ctx.layoutInflater.inflate(LayoutIds.downloadDeleteDialog, null, false)
        val dialog = AlertDialog.Builder(ctx).setView(dialogView).create()

        dialogView.findViewById<TextView>(ViewIds.title).setText(title ?: translate("sg.ui.download.osd.confirmdelete"))

        dialogView.findViewById<TextView>(ViewIds.subtitle).setText(translate("sg.ui.download.osd.confirmdelete.desc"))

        // The view with id primaryButton is labeled as cancel and only dismisses the dialog.
        // isGone is set to false so the button shows even if the layout hides it.
        val cancelButton = dialogView.findViewById<MaterialButton>(ViewIds.primaryButton)
        cancelButton.isGone = false
        cancelButton.text = translate("sg.ui.action.download.cancel")
        if(textColor!=null) {
            cancelButton.setTextColor(ContextCompat.getColor(ctx,textColor))
        }
        cancelButton.setOnClickListener { dialog.dismiss() }

        // okListener runs before the dismiss, so the callback still sees the dialog on screen.
        val deleteButton = dialogView.findViewById<MaterialButton>(ViewIds.secondaryButton)
        deleteButton.text = translate("sg.ui.action.download.delete")
        if(textColor!=null) {
            deleteButton.setTextColor(ContextCompat.getColor(ctx,textColor))
        }
        deleteButton.setOnClickListener {
            okListener()
            dialog.dismiss()
        }

        dialog.show()
    }

    /**
     * Forwards showConfirmDialog's result unchanged. It is true for remove, false for cancel, and
     * null when the dialog was cancelled by back or an outside touch.
     */
    suspend fun confirmRemoveRecordings(activity: Activity): Boolean? {
        return showConfirmDialog(
                activity,
                translate("sg.ui.message.record.series.title"),
                translate("sg.ui.account.npvr.remove_recordings_text"),
                translate("sg.ui.action.yes.remove"),
                translate("sg.ui.action.cancel")
        )
    }


    /**
     * The positive button is the "unschedule only" choice, so true means unschedule only and false
     * means unschedule and remove. null means the user dismissed the dialog without choosing.
     */
    suspend fun confirmUnscheduleRemove(activity: Activity): Boolean? {
        return showConfirmDialog(
                activity,
                translate("sg.ui.message.record.series.title"),
                translate("sg.ui.message.record.series.unschedule_remove.desc"),
                translate("sg.ui.message.record.series.unschedule_only"),
                translate("sg.ui.message.record.series.unschedule_remove")
        )
    }

    /**
     * Passes a null body, so the dialog shows only a title and buttons. A cancelled dialog (null)
     * is folded into false, so callers remove the recording only on an explicit confirm.
     */
    suspend fun confirmRemoveRecording(activity: Activity): Boolean {
        return showConfirmDialog(
                activity,
                translate("sg.ui.message.record.remove_recording_text"),
                null,
                translate("sg.ui.message.record.remove_recording.btn_choice.confirm"),
                translate("sg.ui.message.record.remove_recording.btn_choice.cancel")
        ) ?: false
    }

    /**
     * Retry and cancel both run buttonCallback, so leaving the dialog by back or an outside touch
     * also triggers a retry. No finished-activity check is made before show.
     */
    fun showRetryErrorDialog(activity: Activity, buttonCallback: () -> Unit): AlertDialog {
        val dialog = AlertDialog.Builder(activity)
                .setTitle(translate("sg.ui.error.network.title"))
                .setMessage(translator.translate("sg.ui.interactive_services_unreachable"))
                .setPositiveButton(translate("sg.ui.action.retry")) { dialog, _ ->
                    buttonCallback()
                    dialog.dismiss()
                }
                .setOnCancelListener { dialog ->
                    buttonCallback()
                    dialog.dismiss()
                }
                .create()
        dialog.show()
        return dialog
    }

    /**
     * The message argument is a translation key, not display text.
     */
    fun showRetryDialog(activity: Activity, message: String, buttonCallback: () -> Unit) {
        if (activity.isFinished()) return

        // The retry button only dismisses. Its work is done in the dismiss listener below, so
        // retry, timeout and any other dismissal all lead to buttonCallback.
        val dialog = AlertDialog.Builder(activity)
                .setMessage(translator.translate(message))
                .setPositiveButton(translator.translate("sg.ui.action.retry")) { dialog, _ -> dialog.dismiss() }
                .setCancelable(false)
                .setOnCancelListener { dialog ->
                    dialog.dismiss()
                }
                .create()
        // Together with setCancelable(false), this leaves the retry button and the timeout as the
        // ways the dialog can close.
        dialog.setCanceledOnTouchOutside(false)
        // observeTimeout exists only on DialogHost activities. For other activities subscription
        // is null and the dialog stays until retry is pressed.
        val subscription = (activity as? DialogHost)?.observeTimeout(5)?.subscribe { dialog.dismiss() }

        // Disposing here ends the timeout subscription once the dialog is gone, whichever path
        // closed it.
        dialog.setOnDismissListener {
            buttonCallback()
            subscription?.dispose()
        }

        dialog.show()
    }

    /**
     * The consent dialog's three actions are allow, disallow and configure. Each action text is
     * paired with the ConsentEvent it reports.
     */
    private fun createConsentData(): DialogData<ConsentEvent> {
        return DialogData(
                message = translate("sg.ui.consent.respect_data.desc"),
                firstActionText = translate("sg.ui.action.allow") to ConsentEvent.Allow,
                secondActionText = translate("sg.ui.action.disallow") to ConsentEvent.Disallow,
                thirdActionText = translate("sg.ui.consent.configure") to ConsentEvent.Configure
        )
    }

    /**
     * A two-action variant with no configure option, and the message comes from the caller's
     * translation key.
     */
    fun createConsentDataFor(descriptionKey: String): DialogData<ConsentEvent> {
        return DialogData(
                message = translate(descriptionKey),
                firstActionText = translate("sg.ui.action.allow") to ConsentEvent.Allow,
                secondActionText = translate("sg.ui.action.disallow") to ConsentEvent.Disallow,
        )
    }

    /**
     * Enable maps to ConsentEvent.Allow and cancel to ConsentEvent.Disallow. ConsentDialogView
     * therefore reports the same events as the normal consent prompt.
     */
    fun createConsentDisabledData(): DialogData<ConsentEvent> {
        return DialogData(
                message = translate("sg.ui.error.reminder.consent_disabled"),
                firstActionText = translate("sg.ui.error.reminder.consent_disabled.enable") to ConsentEvent.Allow,
                secondActionText = translate("sg.ui.error.reminder.consent_disabled.cancel") to ConsentEvent.Disallow
        )
    }

    /**
     * Returns null without building anything when the activity is finished, and otherwise returns
     * the dialog already shown. closeListener runs for the close button and for a back-press
     * cancel.
     */
    fun createSignUpDialog(ctx: Activity, isSignUpAvailable: Boolean, signUpClickListener: () -> Unit, closeListener: () -> Unit = {}): AlertDialog? {
        if (ctx.isFinished()) return null

        val dialogView = ctx.layoutInflater.inflate(LayoutIds.signUpDialog, null, false)

        // The subtitle text is set only when sign-up is not available here. When sign-up is
        // available, null goes to setTextOrGone.
        val subscriptionText = if (!isSignUpAvailable) translate("sg.ui.signup.other_device.short") else null
        val titleText = appName.appName
        val alertDialog = AlertDialog.Builder(ctx).setView(dialogView).create()

        // Setup title, available subscription text etc.
        dialogView.findViewById<TextView>(ViewIds.title).setTextOrGone(titleText)
        dialogView.findViewById<TextView>(ViewIds.description).setTextOrGone(translate("sg.ui.subscribe.desc"))
        dialogView.findViewById<TextView>(ViewIds.subtitle).setTextOrGone(subscriptionText)

        // Setup sign-up button
        dialogView.findViewById<MaterialButton>(ViewIds.signUpButton).apply {
            setButtonText(translate("sg.ui.action.signup"))

            // The one flag picks the text color, and below it also picks the icon color, the
            // background tint and whether the button can be clicked. The disabled state therefore
            // always uses the inactive colors.
            val textColorId =
                if (isSignUpAvailable) {
                    ColorIds.buttonTextBrandColor
                } else {
                    ColorIds.loginButtonTextInActive
                }

            // The icon is tinted with the same color resource as the button text, so both change
            // together when availability changes.
            icon = IconBuilder(context, "e9c4")
                    .apply { setColor(context.getColor(textColorId)) }
                    .build()

            setTextColor(ContextCompat.getColor(context, textColorId))
            // The background tint is replaced only for the disabled case; when enabled, the button
            // keeps its layout tint.
            if (!isSignUpAvailable) {
                backgroundTintList = ColorStateList.valueOf(ContextCompat.getColor(context, ColorIds.loginButtonInActive))
            }
            isEnabled = isSignUpAvailable
            setOnClickListener {
                signUpClickListener()
                alertDialog.dismiss()
            }
        }

        // Setup 'Close' button
        dialogView.findViewById<MaterialButton>(ViewIds.closeButton).apply {
            setButtonText(translate("sg.ui.action.close"))
            setOnClickListener {
                closeListener()
                alertDialog.dismiss()
            }
        }

        // Back cancels the dialog and the cancel listener calls closeListener, but outside touches
        // are ignored, so the user must choose or press back.
        alertDialog.setCancelable(true)
        alertDialog.setOnCancelListener { closeListener() }
        alertDialog.setCanceledOnTouchOutside(false)
        alertDialog.show()
        return alertDialog
    }

    /**
     * Returns the dialog without showing it; the caller must call show. The message is a
     * translation key.
     */
    fun createMessageDialog(activity: Activity, message: String): AlertDialog? {
        if (activity.isFinished()) return null

        val alertDialog = AlertDialog.Builder(activity)
                .setMessage(translator.translate(message))
                .setCancelable(false)
                .setOnCancelListener { dialog -> dialog.dismiss() }
                .create()
        alertDialog.setCanceledOnTouchOutside(false)
        // On a DialogHost activity, the timeout emission dismisses the dialog. Without one, the
        // dialog is not cancelable and has no buttons, so only the caller can dismiss it.
        val subscription = (activity as? DialogHost)?.observeTimeout(5)?.subscribe { alertDialog.dismiss() }

        // This listener replaces any listener set before, so a caller that sets its own dismiss
        // listener later stops the disposal.
        alertDialog.setOnDismissListener { subscription?.dispose() }

        return alertDialog
    }

    /**
     * Builds but does not show the dialog, and returns null for a finished context. OK cancels the
     * dialog rather than dismissing it.
     */
    fun createRentingDialog(context: Context): AlertDialog? {
        if (!context.isContextFinished()) {
            return AlertDialog.Builder(context)
                    .setMessage(translator.translate("sg.ui.vod.renting.not_allowed"))
                    .setPositiveButton(translator.translate("sg.ui.action.ok")) { dialog, _ -> dialog.cancel() }
                    .create()
        }
        return null
    }

    /**
     * message and title are shown as given, without translation. Only secondButtonKey is
     * translated. OK and cancel both run onOk, so closing the dialog in any way other than the
     * second button counts as OK.
     */
    fun showMessageDialog(
            activity: Activity,
            message: String?,
            title: String? = null,
            secondButtonKey: String? = null,
            secondButtonCallback: () -> Unit = {},
            onOk: () -> Unit = {}
    ) {
        if (activity.isFinished()) return

        val dialog = AlertDialog.Builder(activity)
                .setMessage(message)
                .setPositiveButton(translate("sg.ui.action.ok")) { dialog, _ ->
                    onOk()
                    dialog.dismiss()
                }
                .create()

        // In the player, FLAG_NOT_FOCUSABLE keeps the dialog window from taking input focus, so
        // key input stays with the player window behind it.
        if (activity is PlayerActivity) {
            dialog.window?.setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE)
        }

        title?.let { dialog.setTitle(it) }
        // The neutral button is added only when a key is given, and its callback replaces onOk for
        // that path.
        secondButtonKey?.let {
            dialog.setButton(AlertDialog.BUTTON_NEUTRAL, translate(it)) { buttonDialog, _ ->
                secondButtonCallback()
                buttonDialog.dismiss()
            }
        }
        // The dialog is guarded before show.
        DialogGuard.guard(activity, dialog)

        dialog.setCanceledOnTouchOutside(true)
        // This listener is set after create, so back and outside touches (enabled just above) also
        // call onOk.
        dialog.setOnCancelListener {
            onOk()
            dialog.dismiss()
        }
        dialog.show()
    }


    /**
     * Builds but does not show the dialog, and returns null for a finished activity. okListener
     * receives the positive remove click, and cancel uses the neutral slot.
     */
    fun createRecordRemoveDialog(ctx: Activity, okListener: DialogInterface.OnClickListener): AlertDialog? {
        if (ctx.isFinished()) return null
        return AlertDialog.Builder(ctx)
                .setMessage(translate("sg.ui.message.record.remove_series_recordings"))
                .setTitle(translate("sg.ui.message.record.series.title"))
                .setPositiveButton(translate("sg.ui.action.yes.remove"), okListener)
                .setNeutralButton(translate("sg.ui.action.cancel")) { dialog, _ -> dialog.dismiss() }
                .create()
    }

    /**
     * All text arguments are translation keys and may be null. The dialog is shown before it is
     * returned, and closeListener runs for the secondary button and for a back-press cancel.
     */
    fun createAssetDialog(
            ctx: Activity,
            title: String?,
            subtitle: String?,
            primaryButton: String?,
            secondaryButton: String?,
            assetImage: AssetImage?,
            isLandscape: Boolean,
            primaryButtonListener: () -> Unit,
            closeListener: () -> Unit
    ): AlertDialog? {
        if (ctx.isFinished()) return null
        val dialogView = ctx.layoutInflater.inflate(LayoutIds.assetDialog, null, false)

        // The image URL is resolved against the inflated view, so it is computed after inflation
        // and before the view is attached to the dialog.
        val imageUrl = assetImage?.urlForViewOrNull(dialogView)
        val imageWidth = when {
            // The landscape image width is 42.5% of the screen width. For example, 1920 px gives
            // 1920 × 0.425 = 816 px after truncation by toInt.
            isLandscape && imageUrl != null -> (ctx.resources.displayMetrics.widthPixels * 0.425).toInt()
            else -> null
        }
        // The landscape style is used only under the same condition that sets imageWidth. A
        // landscape call without an image gets the default dialog style and layout width.
        val alertDialog = when (isLandscape && imageUrl != null) {
            true -> AlertDialog.Builder(ctx, StyleIds.landscapeDialog).setView(dialogView).create()
            false -> AlertDialog.Builder(ctx).setView(dialogView).create()
        }

        // Setup title, subtitle etc.
        dialogView.findViewById<TextView>(ViewIds.title).setTextOrGone(translateNullable(title))
        dialogView.findViewById<TextView>(ViewIds.subtitle).setTextOrGone(translateNullable(subtitle))

        // Setup primary button
        dialogView.findViewById<MaterialButton>(ViewIds.primaryButton).apply {
            setButtonText(translateNullable(primaryButton))
            // The divider copies the button's visibility as left by setButtonText, so a hidden
            // button also hides its divider.
            dialogView.findViewById<View>(ViewIds.primaryButtonDivider).isVisible = isVisible
            setOnClickListener {
                primaryButtonListener()
                alertDialog.dismiss()
            }
        }

        // Setup 'Close' button
        dialogView.findViewById<MaterialButton>(ViewIds.secondaryButton).apply {
            setButtonText(translateNullable(secondaryButton))
            // The divider next to the secondary button follows that button's visibility in the
            // same way.
            dialogView.findViewById<View>(ViewIds.secondaryButtonDivider).isVisible = isVisible
            setOnClickListener {
                closeListener()
                alertDialog.dismiss()
            }
        }

        // Setup image.
        val imageView = dialogView.findViewById<AppCompatImageView>(ViewIds.image)
        if (imageWidth != null) {
            // A height of 0 with dimensionRatio lets ConstraintLayout derive the height from the
            // fixed width and the poster ratio resource.
            imageView.updateLayoutParams<ConstraintLayout.LayoutParams> {
                width = imageWidth
                height = 0
                dimensionRatio = ResourcesCompat.getFloat(imageView.context.resources, Dimens.posterRatio).toString()
            }
        }
        // load is called even with a null URL, and the view is hidden right after in that case.
        imageView.load(imageUrl)
        imageView.isVisible = imageUrl != null

        // As in the sign-up dialog, back cancels and calls closeListener, but outside touches are
        // ignored.
        alertDialog.setCancelable(true)
        alertDialog.setOnCancelListener { closeListener() }
        alertDialog.setCanceledOnTouchOutside(false)
        alertDialog.show()
        return alertDialog
    }

    /**
     * translationY is negated, so a positive value raises the snackbar. For example, 48f sets the
     * view's translationY to -48 px, which lifts it above a bar of that height.
     */
    fun showSnackbar(view: View, message: String, translationY: Float = 0f) {
        Snackbar.make(view, message, Snackbar.LENGTH_LONG).apply {
            this.view.translationY = -translationY
            show()
        }
    }

    /** A snackbar whose action button runs [action]. */
    fun showBackbar(anchor: View, message: String, action: () -> Unit) {
        // The action button is labeled OK; message is shown as given and not translated.
        Snackbar.make(anchor, message, Snackbar.LENGTH_LONG).setAction(translate("sg.ui.action.ok")) { action() }.show()
    }

    /**
     * OK and cancel both call doOnDismiss, so the callback runs however the user closes the
     * dialog. The dialog is shown with no finished-activity check.
     */
    fun showDismissDialog(activity: Activity, message: String, doOnDismiss: () -> Unit): AlertDialog {
        val alertDialog = AlertDialog.Builder(activity)
                .setMessage(message)
                .setPositiveButton(translate("sg.ui.action.ok")) { dialog, _ ->
                    doOnDismiss()
                    dialog.dismiss()
                }
                .setOnCancelListener { dialog ->
                    doOnDismiss()
                    dialog.dismiss()
                }
                .create()

        alertDialog.show()
        return alertDialog
    }

    /**
     * The view holds both the dialog and the continuation. Choosing an item resumes the suspended
     * showOsdDialog with that choice's value, and the timeout cancels the dialog.
     */
    private fun buildOsdDialogView(osdResponse: OsdResponse, context: Context, dialog: AlertDialog, continuation: CancellableContinuation<String?>): OsdView {
        return OsdView(context).apply {
            // Cancelling triggers the cancel listener set in showOsdDialog, so a timeout ends the
            // wait with an exception rather than a value.
            onTimeout = { dialog.cancel() }
            // A timeout of zero or less leaves OsdView's own timeout unchanged.
            if (osdResponse.timeout > 0) {
                timeout = osdResponse.timeout
            }
            for (choice in osdResponse.choices) {
                // Each label is a translation key. The continuation is resumed before dismiss, and
                // dismiss does not call the cancel listener.
                addChoice(translate(choice.label)) {
                    continuation.resume(choice.value)
                    dialog.dismiss()
                }
            }
        }
    }

    /**
     * Suspends until a choice, which returns its value, or a cancel by outside touch, back or
     * timeout, which throws. For a finished activity the coroutine is cancelled and no dialog is
     * built.
     */
    suspend fun showOsdDialog(osdResponse: OsdResponse, context: Context) = suspendCancellableCoroutine<String?> { continuation ->
        if ((context as? Activity).isFinished()) {
            continuation.cancel()
        } else {
            val dialog = AlertDialog.Builder(context)
                .setTitle(translate(osdResponse.label))
                .create()

            dialog.setCanceledOnTouchOutside(true)
            // A cancel ends the wait with a plain Exception, so callers must catch it to treat a
            // cancel as a cancelled choice.
            dialog.setOnCancelListener {
                continuation.resumeWithException(Exception())
            }
            dialog.setView(buildOsdDialogView(osdResponse, context, dialog, continuation))
            dialog.show()
        }
    }

    /**
     * The show is always posted, even when the caller is already on the main thread, so it runs
     * after the current message finishes.
     */
    fun showOnMainThread(activity: Activity, dialog: Dialog) {
        Handler(Looper.getMainLooper()).post {
            // The activity may have finished before the posted show runs
            if (activity.isFinished()) return@post
            DialogGuard.guard(activity, dialog)
            dialog.show()
        }
    }

    /**
     * Builder.show creates and shows the dialog in one call, so the guard is applied after it is
     * already showing.
     */
    fun showPlayServicesError(activity: Activity) {
        if (activity.isFinished()) return
        val dialog = AlertDialog.Builder(activity)
                .setMessage(translate("sg.ui.error.google_play_services"))
                .setPositiveButton(translator.translate("sg.ui.action.ok")) { dialog, _ -> dialog.dismiss() }
                .show()
        DialogGuard.guard(activity, dialog)
    }

    /**
     * shouldTranslate applies to title and message only. The OK label is always translated, from
     * okTranslationKey or the default key, and onOkClick runs before dismiss.
     */
    fun showDialogInternal(
            activity: Activity,
            cancelable: Boolean = true,
            title: String,
            message: String,
            shouldTranslate: Boolean = false,
            okTranslationKey: String? = null,
            onOkClick: Runnable? = null
    ) {
        if (activity.isFinished()) return

        AlertDialog.Builder(activity).create().also { alertDialog ->
            if (title.isNotBlank()) alertDialog.setTitle(if (shouldTranslate) translator.translate(title) else title)
            // An empty message sets no message text. A blank title likewise sets no title, which
            // showBlockedUser relies on by passing "".
            if (message.isNotEmpty()) {
                alertDialog.setMessage(if (shouldTranslate) translator.translate(message) else message)
            }
            alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, translator.translate(okTranslationKey ?: "sg.ui.action.ok")) { dialog, _ ->
                onOkClick?.run()
                dialog.dismiss()
            }
            // One flag controls both back and outside-touch cancel, so a non-cancelable dialog
            // closes only through OK.
            alertDialog.setCancelable(cancelable)
            alertDialog.setCanceledOnTouchOutside(cancelable)
            DialogGuard.guard(activity, alertDialog)
            // The show is posted to the main thread, where showOnMainThread checks for a finished
            // activity again and guards before showing.
            showOnMainThread(activity, alertDialog)
        }
    }

    /**
     * The title is shown as given. The data's action texts are already translated by the
     * DialogData builders above.
     */
    suspend fun showConsentDialogWithData(activity: Activity, title: String, data: DialogData<ConsentEvent>) = suspendCancellableCoroutine<ConsentEvent?> { continuation ->
        if (activity.isFinished()) {
            continuation.cancel()
        } else {
            val alertDialog = AlertDialog.Builder(activity).create()

            // ConsentDialogView receives the continuation and the dialog, so its buttons both
            // resume the caller and close the dialog.
            alertDialog.setView(ConsentDialogView.createView(activity.layoutInflater, alertDialog, data, continuation))
            alertDialog.setTitle(title)
            // Back and outside touches are disabled, so the coroutine resumes only through a
            // consent action or by being cancelled.
            alertDialog.setCancelable(false)
            alertDialog.setCanceledOnTouchOutside(false)
            DialogGuard.guard(activity, alertDialog)
            alertDialog.show()
        }
    }

    /**
     * Uses the three-action consent data and a fixed translated title.
     */
    suspend fun showConsentDialog(activity: Activity) = suspendCancellableCoroutine<ConsentEvent?> { continuation ->
        if (activity.isFinished()) {
            continuation.cancel()
        } else {
            val alertDialog = AlertDialog.Builder(activity).create()

            alertDialog.setView(ConsentDialogView.createView(activity.layoutInflater, alertDialog, createConsentData(), continuation))
            alertDialog.setTitle(translate("sg.ui.consent.respect_data"))
            alertDialog.setCancelable(false)
            alertDialog.setCanceledOnTouchOutside(false)
            // Dims the screen behind the consent prompt more strongly than the other dialogs here.
            alertDialog.window?.setDimAmount(0.9f)
            DialogGuard.guard(activity, alertDialog)
            alertDialog.show()
        }
    }

    /**
     * A finished context resumes with false rather than cancelling, so callers get a normal "no"
     * answer.
     */
    suspend fun confirmLogout(context: Context) = suspendCancellableCoroutine<Boolean?> { continuation ->
        if (context.isContextFinished()) {
            continuation.resume(false)
        } else {
            // Yes resumes with true, and the builder's auto-dismiss closes the dialog without
            // calling the cancel listener. No calls cancel, so it and back both resume with false
            // through the cancel listener.
            val dialog = AlertDialog.Builder(context)
                    .setTitle(translate("sg.ui.action.logout"))
                    .setMessage(translate("sg.ui.logout.question.desc"))
                    .setPositiveButton(translate("sg.ui.action.yes")) { _, _ ->
                        continuation.resume(true)
                    }
                    .setNegativeButton(translate("sg.ui.action.no")) { dialog, _ -> dialog.cancel() }
                    .setOnCancelListener { continuation.resume(false) }
                    .show()
            // If the caller's coroutine is cancelled, the dialog is dismissed so it does not
            // outlive the wait.
            continuation.invokeOnCancellation { dialog.dismiss() }
        }
    }

    /**
     * The dialog cannot be cancelled by back, so only the neutral OK button closes it.
     */
    fun showCellularDialog(dialogContext: Context) {
        AlertDialog.Builder(dialogContext)
                .apply {
                    setTitle(translator.translate("sg.ui.download.cellular.osd"))
                    setMessage(translator.translate("sg.ui.download.cellular.osd.desc"))
                    setNeutralButton(translator.translate("sg.ui.action.ok")) { dialog, _ -> dialog.dismiss() }
                    setCancelable(false)
                    create()
                    show()
                }
    }

    /**
     * The title is the literal "Warning" and is not translated. OK dismisses the dialog and then
     * ends the process with status 0. The dialog is not cancelable, so OK is the only way out.
     */
    fun showWarningDialog(activity: Activity, message: String) {
        AlertDialog.Builder(activity)
                .setTitle("Warning")
                .setMessage(message)
                .setPositiveButton(translator.translate("sg.ui.action.ok")) { dialog, _ ->
                    dialog.dismiss()
                    exitProcess(0)
                }
                .setCancelable(false)
                .create()
                .show()
    }

    /**
     * Returned without being shown. The dialog stays cancelable by back, and that path does not
     * call onPositiveClick.
     */
    fun createStorageFullDialog(context: Context, onPositiveClick: () -> Unit = {}): AlertDialog {
        return AlertDialog.Builder(context)
                .setTitle(translate("sg.ui.download.storage_full"))
                .setMessage(translate("sg.ui.download.storage_full.desc"))
                .setPositiveButton(translator.translate("sg.ui.action.ok")) { dialog, _ ->
                    onPositiveClick()
                    dialog.dismiss()
                }
                .create()
                .also {
                    // Only outside touches are blocked, so back still closes the dialog.
                    it.setCanceledOnTouchOutside(false)
                }
    }

    /**
     * Resumes with true for the positive button, false for the negative button and null for a
     * cancel. For a finished activity the coroutine is cancelled instead.
     */
    private suspend fun showConfirmDialog(activity: Activity, title: String, body: String?, confirmation: String, cancellation: String) = suspendCancellableCoroutine<Boolean?> { continuation ->
        if (activity.isFinished()) {
            continuation.cancel()
        } else {
            // One listener serves both buttons and tells them apart by which. Dismissing before
            // resume leaves no dialog on screen when the caller continues.
            val listener = DialogInterface.OnClickListener { dialog, which ->
                dialog.dismiss()
                continuation.resume(which == AlertDialog.BUTTON_POSITIVE)
            }
            AlertDialog.Builder(activity)
                    .setTitle(title)
                    .setMessage(body)
                    .setPositiveButton(confirmation, listener)
                    .setNegativeButton(cancellation, listener)
                    .create()
                    .also {
                        DialogGuard.guard(activity, it)
                        it.setCanceledOnTouchOutside(true)
                        // A cancel resumes with null. Callers that need a Boolean map null to
                        // false with the elvis operator.
                        it.setOnCancelListener { continuation.resume(null) }
                        it.show()
                    }
        }
    }

    /**
     * Positive is the episode choice and resumes with SINGLE, negative is series and resumes with
     * SERIES, and back or an outside touch resumes with null.
     */
    private suspend fun showSeriesChoiceDialog(activity: Activity) = suspendCancellableCoroutine<SeriesChoice?> { continuation ->
        if (activity.isFinished()) {
            continuation.cancel()
            // Returning here keeps the code below from building a dialog for a finished activity
            // after the coroutine has been cancelled.
            return@suspendCancellableCoroutine
        }
        AlertDialog.Builder(activity)
                .create()
                .apply {
                    setTitle(translate("sg.ui.message.record.series.title"))
                    setMessage(translate("sg.ui.message.record.series.text"))
                    setCancelable(true)
                    setCanceledOnTouchOutside(true)
                    setButton(AlertDialog.BUTTON_POSITIVE, translate("sg.ui.message.record.series.btn_choice.episode")) { dialog, _ ->
                        dialog.dismiss()
                        continuation.resume(SeriesChoice.SINGLE)
                    }
                    setButton(AlertDialog.BUTTON_NEGATIVE, translate("sg.ui.message.record.series.btn_choice.series")) { dialog, _ ->
                        dialog.dismiss()
                        continuation.resume(SeriesChoice.SERIES)
                    }
                    setOnCancelListener { continuation.resume(null) }
                    DialogGuard.guard(activity, this)
                    show()
                }
    }

    /**
     * Display a dialog with 2 options: "Episode", "Series"
     * @return the user's choice
     */
    suspend fun chooseSeriesOrEpisode(activity: Activity) = showSeriesChoiceDialog(activity)

    /**
     * An empty title means no title is set. cancelable is false, so the user must press OK, which
     * runs onOkClick.
     */
    fun showBlockedUser(activity: Activity, onOkClick: Runnable) {
        showDialogInternal(
                activity, false, "",
                translate("sg.ui.sso.fatal.user_blocked"),
                true, null, onOkClick)
    }

    /**
     * The input is compared with a fixed literal string. onPositiveClick runs only when the text
     * matches, and a mismatch does nothing further in the listener.
     */
    fun showEditTextDialog(context: Activity, onPositiveClick: () -> Unit) {
        val view = context.layoutInflater.inflate(LayoutIds.editTextDialog, null, false)
        val text = view.findViewById<EditText>(ViewIds.input)
        AlertDialog.Builder(context).setView(view)
                .setPositiveButton(translator.translate("sg.ui.action.ok")) { dialog, _ -> if (text.text.toString() == "DEV_MENU_PASSPHRASE") {
                    dialog.dismiss()
                    onPositiveClick()
                } }
                .setNegativeButton(translator.translate("sg.ui.action.cancel")) { dialog, _ -> dialog.cancel() }
                .create()
                .show()
    }

    /**
     * Not cancelable, so the user must choose continue or skip.
     */
    fun showPollDialog(activity: Activity, pollUrl: String) {
        if (activity.isFinished()) {
            return
        }

        val alertDialog = AlertDialog.Builder(activity).create().apply {
            setTitle(translator.translate("sg.ui.emailpolling"))
            setCancelable(false)
            setCanceledOnTouchOutside(false)
        }

        val dialogView = activity.layoutInflater.inflate(LayoutIds.pollDialog, null, false)

        dialogView.findViewById<TextView>(ViewIds.pollDescription).apply {
            text = translator.translate("sg.ui.emailpolling.desc")
        }

        dialogView.findViewById<TextView>(ViewIds.continueButton).apply {
            text = translator.translate("sg.ui.action.continue")
            // The dialog is dismissed before WebPageActivity starts with the poll URL.
            setOnClickListener {
                alertDialog.dismiss()
                WebPageActivity.start(activity, pollUrl)
            }
        }

        dialogView.findViewById<TextView>(ViewIds.skipButton).apply {
            text = translator.translate("sg.ui.action.skip")
            setOnClickListener { alertDialog.dismiss() }
        }

        alertDialog.setView(dialogView)
        // DialogHost activities go through the posted show with its finished check, and other
        // activities show directly.
        if (activity is DialogHost) showOnMainThread(activity, alertDialog) else alertDialog.show()
    }

    /**
     * A dismissed dialog counts as false, so unscheduling happens only on an explicit confirm.
     */
    suspend fun confirmUnschedule(activity: Activity): Boolean {
        return showConfirmDialog(
                activity,
                translate("sg.ui.message.record.series.title"),
                translate("sg.ui.message.record.unschedule.text"),
                translate("sg.ui.message.record.unschedule.btn_choice.unschedule"),
                translate("sg.ui.message.record.unschedule.btn_choice.cancel")
        ) ?: false
    }
}
