/*
 * Shows the SMS code entry screen and passes the typed code to the login view model. In
 * onViewCreated the views are bound, then state is read from the fragment arguments with any saved
 * state merged over them, then callbacks are attached to the view model, and only then are the
 * listeners set up. A TextWatcher copies every edit into smsCode, and the authenticate button is
 * enabled only for a non-blank six-character code. View model events come back through
 * SmsLoginCallbacks, which can update the encrypted number, clear the input, show an error dialog
 * or finish and relaunch login.
 */
package app.login.sms

import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.Log
import android.view.View
import android.widget.TextView
import androidx.core.widget.ContentLoadingProgressBar
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.viewModels
import app.analytics2.EventSource
import base.BaseLoginFragment
import app.dialog.DialogHelper
import app.dialog.ApplicationViewModelFactoryProvider
import app.di.LayoutIds
import app.di.StringRes
import app.di.ViewIds
import app.norvator.tv.norvator.login.LoginActivity
import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputEditText

class SmsLoginCodeFragment : BaseLoginFragment(), EventSource {
    companion object {
        /**
         * The authenticate button is enabled only when the typed code has exactly this many
         * characters.
         */
        private const val SMS_CODE_LENGTH = 6
        private const val TAG = "SmsLoginCodeFragment"
    }

    private var progressBar: ContentLoadingProgressBar? = null
    private var resend: TextView? = null

    /**
     * Authentication quietly stops while this is null; it is filled from restored state or by
     * onEncryptedMsisdnReceived.
     */
    private var encryptedMsisdn: String? = null
    private var rawMsisdn: String? = null
    /**
     * Starts empty, but restoreSavedState can set it to null when the bundle lacks the key;
     * setupViews then shows the fallback text.
     */
    private var phoneNumber: String? = ""
    private var smsCode: String = ""

    private var authenticateButton: MaterialButton? = null
    private var hint: TextView? = null
    private var phoneNumberTextView: TextView? = null
    private var smsCodeEditText: TextInputEditText? = null

    /**
     * When the bundle is null this returns at once, so neither the fields nor the three labels are
     * set.
     */
    private fun restoreSavedState(savedData: Bundle?) {
        savedData ?: return
        encryptedMsisdn = savedData.getString("SmsLoginActivity.encryptedmsisdn")
        rawMsisdn = savedData.getString("SmsLoginActivity.extraRawMsisdn")
        phoneNumber = savedData.getString("SmsLoginActivity.extraPhoneNumber")
        // The default keeps smsCode non-null when the key is missing.
        smsCode = savedData.getString("SmsLoginActivity.typedCode", "")
        resend?.text = strings().translate("sg.ui.action.sms.resend")
        authenticateButton?.text = strings().translate("sg.ui.signin.sms.authenticate.button")
        hint?.text = strings().translate("sg.ui.signin.sms.enter.pin.label")
    }

    private fun bindViews(view: View) {
        progressBar = view.findViewById(ViewIds.progressBar)
        resend = view.findViewById(ViewIds.resend)
        authenticateButton = view.findViewById(ViewIds.authenticateButton)
        hint = view.findViewById(ViewIds.hint)
        phoneNumberTextView = view.findViewById(ViewIds.phoneNumber)
        smsCodeEditText = view.findViewById(ViewIds.smsCode)
    }

    private fun updateAuthenticateButtonState() {
        // Both checks must pass: "12345" (5 chars) stays disabled, "123456" enables, and six
        // spaces fail isNotBlank.
        val enabled = smsCode.isNotBlank() && smsCode.length == SMS_CODE_LENGTH
        authenticateButton?.isEnabled = enabled
        authenticateButton?.alpha = if (enabled) 1.0f else 0.5f
    }

    private fun setupViews() {
        // Set initial button state
        updateAuthenticateButtonState()

        // click listeners
        authenticateButton?.setOnClickListener { view: View ->
            onAuthenticateClicked(
                view
            )
        }
        resend?.setOnClickListener { view: View ->
            onResendClicked(
                view
            )
        }

        // set PhoneNumber text
        val displayPhoneNumber = if (phoneNumber.isNullOrBlank()) getString(StringRes.phoneNumberFallback) else phoneNumber
        // A null or blank number is shown as the fallback string after the prefix.
        phoneNumberTextView?.text = getString(StringRes.phoneNumberPrefix) + displayPhoneNumber

        // TextWatcher for code input
        smsCodeEditText?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {}
            override fun onTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {}
            // Runs after every edit, so the button state always follows the current text.
            override fun afterTextChanged(editable: Editable) {
                smsCode = editable.toString()
                updateAuthenticateButtonState()
            }
        })
    }

    private fun onAuthenticateClicked(view: View) {
        if (smsCode.isBlank()) {
            Log.d(TAG, "tried to Authenticate with empty code")
            return
        }
        engagement.smsLoginAuthentication()
        // If encryptedMsisdn is still null, the elvis return exits before authenticate, after the
        // engagement event has been recorded.
        viewModel.authenticate(encryptedMsisdn ?: return, smsCode)
    }

    /**
     * A null or blank phone number, e.g. "   ", is sent to resendCode as null.
     */
    private fun onResendClicked(view: View) {
        var msisdn: String? = phoneNumber
        if (phoneNumber.isNullOrBlank()) {
            msisdn = null
        }
        engagement.smsLoginResendClick()
        viewModel.resendCode(msisdn)
    }


    /**
     * Created on first access and scoped to this fragment; it is attached in onViewCreated and
     * released in onDestroy.
     */
    private val viewModel: ResourceUtils by viewModels(factoryProducer = ApplicationViewModelFactoryProvider.instance)


    override val layoutId: Int?
        get() = LayoutIds.smsLoginCodeFragment

    override val analyticsScreenName: String
        get() = "smslogincode_page"

    override val title: String
        get() = strings().translate("sg.ui.signin.title")

    override fun onDestroy() {
        super.onDestroy()
        viewModel.release()
    }

    /**
     * Null or empty values are not written, so on restore getString returns null for them.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        if (!TextUtils.isEmpty(phoneNumber)) {
            outState.putString("SmsLoginActivity.extraPhoneNumber", phoneNumber)
        }
        if (!TextUtils.isEmpty(rawMsisdn)) {
            outState.putString("SmsLoginActivity.extraRawMsisdn", rawMsisdn)
        }
        super.onSaveInstanceState(outState)
    }

    /**
     * If arguments is null, the saved state is dropped as well, because restoreSavedState then
     * receives null and returns early.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindViews(view)
        // Must run after bindViews because it sets texts on the bound views. It reads the fragment
        // arguments, with the saved state over them.
        restoreSavedState(arguments?.apply { savedInstanceState?.let(::putAll) })
        viewModel.attach(
            SmsLoginCallbacks(
                requireActivity()
            ), eventSource()
        )
        setupViews()
    }

    /**
     * Inner, so the callbacks can write the fragment's fields and reach its views directly.
     */
    inner class SmsLoginCallbacks(activity: FragmentActivity) : LoginResultActivity(activity) {

        override fun onRawMsisdnReceived(rawMsisdn: String) {
        }

        /**
         * Relaunches login with the activity reference after it has been told to finish.
         */
        override fun finishWithResultOk() {
            super.finishWithResultOk()
            LoginActivity.launchRelogin(requireActivity(), 1, true)
        }

        /**
         * Used after a new number arrives, e.g. after a resend. setText("") fires the TextWatcher,
         * which sets smsCode to "" again and disables the button.
         */
        override fun onEncryptedMsisdnReceived(encryptedMsisdn: String) {
            this@SmsLoginCodeFragment.encryptedMsisdn = encryptedMsisdn
            smsCode = ""
            smsCodeEditText?.setText("")
        }

        /**
         * The same key serves as title and message and is translated. The trailing lambda passed
         * to the dialog hides the progress bar.
         */
        override fun onAuthenticationFailed() {
            engagement.registrationOpened()
            DialogHelper.showDialogInternal(
                requireActivity(),
                title = "sg.ui.pin.status.incorrect",
                message = "sg.ui.pin.status.incorrect",
                cancelable = true, shouldTranslate = true
            ) { this.hideProgressBar() }
        }


        override fun setProgressVisible(show: Boolean) {
            // GONE rather than INVISIBLE, so the hidden bar takes up no layout space.
            progressBar?.visibility = if (show) View.VISIBLE else View.GONE
        }

        private fun hideProgressBar() {
            progressBar?.visibility = View.GONE
        }
    }
}
