/*
 * Base class for the SMS login screens, holding their shared state and the hooks that subclasses
 * override. Only phoneNumber and hintShowed are written to the saved state; this class saves them
 * but never reads them back.
 */
package app.norvator.tv.norvator.login.login_types.sms.activities

import android.app.AlertDialog
import android.net.ConnectivityManager
import android.os.Bundle
import base.BaseActivity
import presenter.SmsLoginPresenter

/**
 * The SMS login screens' base: the number being signed in with, the presenter's callbacks and the
 * error dialog on screen. The number and whether the hint picker was offered outlive a recreation.
 */
abstract class BaseSmsLoginActivity : BaseActivity() {
    var errorAlertDialog: AlertDialog? = null
    var phoneNumber: String = ""
    var rawMsisdn: String? = null
    var hintShowed: Boolean = false
    /**
     * Must be set before it is read, or reading it throws UninitializedPropertyAccessException.
     */
    lateinit var presenter: SmsLoginPresenter

    /** What the presenter reads the device's connection from. */
    fun connectionState(): ConnectivityManager = getSystemService(ConnectivityManager::class.java)

    /** Sets up the views once the content is set; the layout's own state needs nothing more. */
    open fun initViews() {}

    /** The number the server answers, encrypted, for the one sent. */
    open fun onEncryptedMsisdnReceived(encryptedMsisdn: String) {}

    /** The number the network tells at the start, if it tells one. */
    open fun onPhoneNumberReceived(rawMsisdn: String) {}

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Keys for the saved number and hint flag; anything that restores them must read the same
        // keys.
        outState.putString("SmsLoginMsisdnActivity.extraPhoneNumber", phoneNumber)
        outState.putBoolean("SmsLoginMsisdnActivity.extraHintShowed", hintShowed)
    }
}
