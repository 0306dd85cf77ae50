/*
 * Collects the SMS code a user types and asks SmsLoginPresenter to authenticate it together with
 * encryptedMsisdn. onCreate reads encryptedMsisdn, the phone number and any typed code from the
 * launching intent's extras. It then builds the ActivityActions the presenter uses to toggle
 * loading and show errors, and creates the presenter only after that, since the presenter takes
 * those actions. A text watcher keeps smsCode in step with the input field and enables the submit
 * button only for a six-character code. The resend link asks the presenter for a new code.
 */
package app.norvator.tv.norvator.login.login_types.sms.activities

import actions.ActivityActions
import android.app.AlertDialog
import android.content.DialogInterface
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.ContentLoadingProgressBar
import app.norvator.tv.norvator.ExApplication
import app.dialog.DialogHelper
import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputEditText
import nl.streamgroup.telesat.R
import javax.inject.Inject
import marketing.AppsFlyerManager
import presenter.SmsLoginPresenter
import app.di.ViewIds

class SmsLoginCodeActivity : BaseSmsLoginActivity() {

    @Inject
    lateinit var appsFlyerManager: AppsFlyerManager

    private var encryptedMsisdn: String? = null
    /**
     * Mirrors the text of the code field; onEncryptedMsisdnReceived resets it, and
     * updateSubmitButton and onAuthenticateClick check it.
     */
    var smsCode: String = ""
    private lateinit var activityActions: ActivityActions
    private val engagement = ExApplication.dataProvider().engagement()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection must come before the presenter is built, because appsFlyerManager is passed to
        // it.
        ExApplication.appComponent().inject(this)
        val view = layoutInflater.inflate(R.layout.sms_login_code_activity_layout, null, false)
        setContentWithTitle(
            title = translator().translate("sg.ui.signin.title"),
            view = view
        )
        initViews()

        // The launching intent's extras are read as the state, not the savedInstanceState bundle,
        // so the values come from the screen that started this one.
        restoreState(intent.extras)
        setupActivityActions()
        presenter =
            SmsLoginPresenter(
                ExApplication.dataProvider(),
                connectionState(),
                this,
                activityActions,
                appsFlyerManager
            )
        // Listeners are attached last because their click handlers call into the presenter created
        // just above.
        setupListeners()
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter.onDestroy()
    }

    private fun setupActivityActions() {
        activityActions = object : ActivityActions(this@SmsLoginCodeActivity) {
            // Loading and the code form are never shown together: true shows the progress bar and
            // hides smsCodeContainer, false does the reverse.
            override fun showLoading(isVisible: Boolean) {
                findViewById<ContentLoadingProgressBar>(ViewIds.progressBar)
                    .visibility = if (isVisible) {
                    View.VISIBLE
                } else {
                    View.GONE
                }
                findViewById<ConstraintLayout>(ViewIds.smsCodeContainer).visibility =
                    if (isVisible) {
                        View.GONE
                    } else {
                        View.VISIBLE
                    }
            }

            override fun showError() {
                engagement.smsCodeIncorrect()
                // Title and message use the same translation key; the dialog is kept in
                // errorAlertDialog before DialogHelper shows it on the main thread.
                errorAlertDialog =
                    AlertDialog.Builder(
                        this@SmsLoginCodeActivity,
                        R.style.AlertDialogTheme
                    )
                        .setTitle(translator().translate("sg.ui.pin.status.incorrect"))
                        .setMessage(translator().translate("sg.ui.pin.status.incorrect"))
                        .setPositiveButton(translator().translate("sg.ui.action.ok")) { di: DialogInterface, _: Int ->
                            di.dismiss()
                        }
                        .setCancelable(true)
                        .create()

                DialogHelper.showOnMainThread(this@SmsLoginCodeActivity, errorAlertDialog!!)
            }
        }
    }

    override fun onEncryptedMsisdnReceived(encryptedMsisdn: String) {
        // A new encryptedMsisdn voids any code typed for the previous one, so smsCode starts empty
        // again.
        this.encryptedMsisdn = encryptedMsisdn
        smsCode = ""
    }

    private fun restoreState(savedInstanceState: Bundle?) {
        // With no extras the method returns before the three labels below get their translated
        // text.
        savedInstanceState ?: return

        encryptedMsisdn = savedInstanceState.getString("SmsLoginCodeActivity.encryptedmsisdn")
        rawMsisdn = savedInstanceState.getString(
            "SmsLoginMsisdnActivity.extraRawMsisdn"
        )
        // phoneNumber and smsCode default to empty strings, so they are never null for the isBlank
        // checks later.
        phoneNumber = savedInstanceState.getString("SmsLoginMsisdnActivity.extraPhoneNumber", "")
        smsCode = savedInstanceState.getString("SmsLoginCodeActivity.typedCode", "")
        findViewById<TextView>(ViewIds.resend)
            .text = translator().translate("sg.ui.action.sms.resend")
        findViewById<MaterialButton>(ViewIds.authenticateButton)
            .text = translator().translate("sg.ui.signin.sms.authenticate.button")
        findViewById<TextView>(ViewIds.hint)
            .text = translator().translate("sg.ui.signin.sms.enter.pin.label")

    }

    private fun updateSubmitButton() {
        // Length alone is not enough: six spaces have length 6 but are blank, so the button stays
        // disabled. For example, "12345" leaves it disabled at 0.5 opacity, while "123456" enables
        // it at full opacity.
        val isSmsCodeValid = smsCode.isNotBlank() && smsCode.length == SMS_CODE_LENGTH
        findViewById<MaterialButton>(ViewIds.authenticateButton)
            .apply {
                isEnabled = isSmsCodeValid
                alpha = if (isSmsCodeValid) 1f else 0.5f
            }
    }

    private fun setupListeners() {
        // Runs first so the button reflects any code restored from the extras before the user
        // types.
        updateSubmitButton()
        findViewById<MaterialButton>(ViewIds.authenticateButton)
            .setOnClickListener { onAuthenticateClick(it) }
        findViewById<TextView>(ViewIds.resend)
            .setOnClickListener { onResendClick(it) }
        val phoneNumberToShow = if (phoneNumber.isNotBlank()) phoneNumber else getString(R.string.sms_phone_number_dots)
        findViewById<TextView>(ViewIds.phoneNumber)
            .text = getString(R.string.phone_number_format) + phoneNumberToShow

        findViewById<TextInputEditText>(ViewIds.smsCode).addTextChangedListener(
            object : TextWatcher {
                override fun onTextChanged(
                    code: CharSequence?,
                    start: Int,
                    before: Int,
                    count: Int
                ) {
                    // do nothing
                }

                // Runs after every edit, so the button state follows each keystroke.
                override fun afterTextChanged(code: Editable) {
                    smsCode = code.toString()
                    updateSubmitButton()
                }

                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                    // Do nothing
                }
            }
        )
    }

    override val screenName: String
        get() = "smslogincode_page"

    private fun onAuthenticateClick(view: View?) {
        // Guards again on top of the disabled button, so a blank code never reaches the presenter.
        if (smsCode.isBlank()) {
            Log.d(TAG, "tried to Authenticate with empty code")
            return
        }
        engagement.smsAuthenticateClicked()
        presenter.authenticate(encryptedMsisdn, smsCode)
    }

    private fun onResendClick(view: View) {
        // A blank stored number is passed to resendCode as null rather than as an empty string.
        val phoneNumber = if (phoneNumber.isBlank()) null else phoneNumber
        engagement.smsResendClicked()
        presenter.resendCode(phoneNumber)
    }

    companion object {
        private const val TAG = "SmsLoginCodeActivity"
        private const val SMS_CODE_LENGTH = 6
    }
}
