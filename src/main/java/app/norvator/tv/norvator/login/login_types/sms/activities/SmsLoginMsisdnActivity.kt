/*
 * Collects the phone number for SMS login and hands it to an SmsLoginPresenter, which onCreate
 * builds only after injection and after ActivityActions exist, because the presenter takes both. A
 * number reported through onPhoneNumberReceived either fills the screen directly, when it is nine
 * digits, or opens the Google hint picker. The credential picked there is trimmed and put into the
 * field in onActivityResult. The send button's state comes from isMsisdnAvailable or the typed
 * length, and a click passes the text to the presenter. A successful result from the code screen
 * or the SSO screen is passed back to the caller and closes this screen.
 */
package app.norvator.tv.norvator.login.login_types.sms.activities

import actions.ActivityActions
import analytics.Analytics
import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.content.IntentSender
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.ContentLoadingProgressBar
import app.norvator.tv.norvator.ExApplication
import app.dialog.DialogHelper
import app.norvator.tv.norvator.login.login_types.sso.SSOLoginActivity
import app.norvator.tv.norvator.tvapi.view.PrefixEditText
import com.google.android.gms.auth.api.Auth
import com.google.android.gms.auth.api.credentials.Credential
import com.google.android.gms.auth.api.credentials.CredentialPickerConfig
import com.google.android.gms.auth.api.credentials.HintRequest
import com.google.android.gms.common.api.GoogleApiClient
import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputLayout
import data.DataProvider
import javax.inject.Inject
import marketing.AppsFlyerManager
import nl.streamgroup.telesat.R
import presenter.SmsLoginPresenter
import app.analytics2.AnalyticsTracker
import utils.isGooglePlayServicesAvailable

class SmsLoginMsisdnActivity : BaseSmsLoginActivity() {

    /**
     * Recomputed on each updateSendButtonState call and always equal to the button's enabled flag.
     */
    private var isSendCodeEnabled: Boolean = false
    /**
     * With matches(), only strings of exactly PHONE_NUMBER_LENGTH digits pass, so "123456789" is
     * accepted and "+123456789" is not.
     */
    private val msisdnRegex = Regex("\\d{$PHONE_NUMBER_LENGTH}")
    /**
     * Set once a reported number passed msisdnRegex, and from then on it keeps sending enabled
     * whatever the typed length.
     */
    private var isMsisdnAvailable = false

    private lateinit var activityActions: ActivityActions

    @Inject
    lateinit var dataProvider: DataProvider

    @Inject
    lateinit var appsFlyerManager: AppsFlyerManager

    override val screenName get() = "smsloginmsisdn_page"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Injection must come first, since dataProvider and appsFlyerManager are lateinit and are
        // read below when the presenter is built.
        ExApplication.appComponent().inject(this)

        val content = layoutInflater.inflate(R.layout.sms_login_msisdn_activity_layout, null, false)
        setContentWithTitle(translator().translate("sg.ui.action.signin"), content)

        // Restoring before setupViews lets setupViews write the saved phoneNumber back into the
        // field.
        restoreState(savedInstanceState)
        initActivityActions()

        // activityActions must already be assigned here, or reading the lateinit property throws.
        presenter = SmsLoginPresenter(dataProvider, connectionState(), this, activityActions, appsFlyerManager)

        presenter.start()

        setupViews()
    }

    override fun onDestroy() {
        super.onDestroy()

        presenter.onDestroy()
    }

    /**
     * Opens the code entry screen with the encrypted number and, if it is not empty, the plain
     * number; its result comes back under LOGIN_ACTIVITY_REQUEST_CODE.
     */
    override fun onEncryptedMsisdnReceived(encryptedMsisdn: String) {
        val intent = Intent(this, SmsLoginCodeActivity::class.java)
        intent.putExtra("SmsLoginCodeActivity.encryptedmsisdn", encryptedMsisdn)
        if (!TextUtils.isEmpty(phoneNumber)) {
            intent.putExtra("SmsLoginMsisdnActivity.extraPhoneNumber", phoneNumber)
        }
        tracker.trackPage("smslogincode_page")
        startActivityForResult(intent, LOGIN_ACTIVITY_REQUEST_CODE)
    }

    override fun onPhoneNumberReceived(rawMsisdn: String) {
        // Nine plain digits need no typing, so the input is hidden and sending is allowed at once.
        if (rawMsisdn.matches(msisdnRegex)) {
            this.phoneNumber = rawMsisdn
            findViewById<TextInputLayout>(R.id.textInputLayout).visibility = View.GONE
            isMsisdnAvailable = true
            updateSendButtonState()
        } else {
            findViewById<PrefixEditText>(R.id.phone_number).setPrefix(this.getString(R.string.phone_number_format))
            // hintShowed is set before launch so the picker opens at most once per saved screen
            // state, and it is cleared if sending the intent fails so a later call can retry.
            if (isGooglePlayServicesAvailable(this) && !hintShowed) {
                val hintRequest = HintRequest.Builder()
                        .setPhoneNumberIdentifierSupported(true)
                        .setHintPickerConfig(CredentialPickerConfig.Builder().setShowCancelButton(true).build())
                        .build()
                val googleApiClient = GoogleApiClient.Builder(this)
                        .addApi(Auth.CREDENTIALS_API)
                        .build()
                val intent = Auth.CredentialsApi.getHintPickerIntent(googleApiClient, hintRequest)
                hintShowed = true
                try {
                    startIntentSenderForResult(intent.intentSender, RESOLVE_HINT, null, 0, 0, 0)
                } catch (e: IntentSender.SendIntentException) {
                    hintShowed = false
                }

            }
            updateSendButtonState()
        }
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A successful login, from either the code screen or the SSO screen, is forwarded
        // unchanged to whoever started this activity.
        if (resultCode == Activity.RESULT_OK && requestCode == LOGIN_ACTIVITY_REQUEST_CODE) {
            setResult(Activity.RESULT_OK, data)
            finish()
        }
        if (requestCode == RESOLVE_HINT && resultCode == Activity.RESULT_OK) {
            val credential: Credential? = data!!.getParcelableExtra(Credential.EXTRA_KEY)
            // matches() needs the whole id to fit, so a "+" and two to eleven digits and nothing
            // else.
            if (credential?.id != null && credential.id.matches(Regex("^[+][0-9]{2,11}"))) {
                // Drops the first three characters; for "+00123456789" the field gets "123456789".
                val phoneNumber = credential.id.substring(3, credential.id.length)
                // setText fires the text watcher, which stores phoneNumber and refreshes the send
                // button.
                findViewById<PrefixEditText>(R.id.phone_number).setText(phoneNumber)
            }
        }
    }


    private val tracker: AnalyticsTracker get() = Analytics.tracker()

    /**
     * Gives the presenter its UI hooks: an error dialog, and a switch between the spinner and the
     * content.
     */
    private fun initActivityActions() {
        activityActions = object : ActivityActions(this) {
            override fun showPhoneError() {
                tracker.trackSmsPhoneError()
                // The dialog is kept in errorAlertDialog and then shown on the main thread.
                errorAlertDialog = AlertDialog.Builder(this@SmsLoginMsisdnActivity)
                        .setTitle(translator().translate("sg.ui.signin.sms.phone.error"))
                        .setMessage(translator().translate("sg.ui.signin.sms.phone.error"))
                        .setPositiveButton(translator().translate("sg.ui.action.ok")) { dialog, _ -> dialog.dismiss() }
                        .setCancelable(true)
                        .create()
                DialogHelper.showOnMainThread(this@SmsLoginMsisdnActivity, errorAlertDialog!!)
            }

            override fun showLoading(show: Boolean) {
                // The spinner and the content are always set to opposite visibility.
                findViewById<ContentLoadingProgressBar>(R.id.progress_bar).visibility = if (show) View.VISIBLE else View.GONE
                findViewById<ConstraintLayout>(R.id.content).visibility = if (!show) View.VISIBLE else View.GONE
            }
        }
    }

    private fun restoreState(savedInstanceState: Bundle?) {
        // An empty bundle is treated like no bundle, and a missing phone entry falls back to an
        // empty string.
        if (savedInstanceState != null && !savedInstanceState.isEmpty) {
            phoneNumber = savedInstanceState.getString("SmsLoginMsisdnActivity.extraPhoneNumber", "")
            hintShowed = savedInstanceState.getBoolean("SmsLoginMsisdnActivity.extraHintShowed")
        }
    }


    private fun submitMsisdn(msisdn: String?) {
        // A blank entry is tracked as blank and sent to the presenter as null, not as an empty
        // string.
        val empty = TextUtils.isEmpty(msisdn)
        tracker.trackSendCodeClicked(!empty)
        presenter.sendMsisdn(if (empty) null else msisdn)
    }

    private fun updateSendButtonState() {
        val msisdn = findViewById<PrefixEditText>(R.id.phone_number).text?.toString() ?: ""
        // For example, eight typed digits keep the button disabled unless a valid number was
        // reported earlier.
        isSendCodeEnabled = isMsisdnAvailable || msisdn.length == PHONE_NUMBER_LENGTH
        findViewById<MaterialButton>(R.id.phone_number_send_code).isEnabled = isSendCodeEnabled
        // A disabled button is also shown at half opacity.
        findViewById<MaterialButton>(R.id.phone_number_send_code).alpha = if (isSendCodeEnabled) 1F else 0.5F
    }

    private fun setupViews() {
        updateSendButtonState()
        // The watcher is attached before the setText below, so filling in the restored number also
        // updates phoneNumber and the button.
        findViewById<PrefixEditText>(R.id.phone_number).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) { /*not needed*/ }
            override fun onTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) { /*not needed*/ }
            override fun afterTextChanged(editable: Editable) {
                phoneNumber = editable.toString()
                updateSendButtonState()
            }
        })
        findViewById<PrefixEditText>(R.id.phone_number).setText(phoneNumber)

        findViewById<MaterialButton>(R.id.phone_number_send_code).setOnClickListener {
            submitMsisdn(findViewById<PrefixEditText>(R.id.phone_number).text.toString())
            appsFlyerManager.trackSendCode()
        }

        findViewById<TextView>(R.id.signin_link).setOnClickListener {
            tracker.trackSignInLinkClicked()
            // Uses the same request code as the code screen, so a successful SSO login also closes
            // this screen with its result.
            startActivityForResult(Intent(this, SSOLoginActivity::class.java), LOGIN_ACTIVITY_REQUEST_CODE)
        }


    }

    companion object {
        /**
         * Shared by msisdnRegex and the length check in updateSendButtonState.
         */
        private const val PHONE_NUMBER_LENGTH = 9
        /**
         * Separate request codes let onActivityResult tell login results apart from hint picker
         * results.
         */
        private const val LOGIN_ACTIVITY_REQUEST_CODE = 3
        private const val RESOLVE_HINT = 11
    }

}
