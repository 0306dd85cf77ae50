/*
 * Collects a nine-digit phone number for SMS login, submits it through a shared view model, and
 * moves on to the code-entry screen when an encrypted value arrives. onViewCreated binds the
 * views, restores saved state, attaches a listener to the view model and starts it, and then wires
 * up the input; setupViews must run after restoreState because it writes the restored phoneNumber
 * into the field. The attached SmsMsisdnListener receives either a raw number to check, an
 * encrypted number to move on with, or a failure. phoneNumber and hintShowed are kept across
 * recreation in the instance-state bundle.
 */
package app.login.sms

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.Log
import android.view.View
import android.widget.TextView
import androidx.activity.result.IntentSenderRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.widget.ContentLoadingProgressBar
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.createViewModelLazy
import app.analytics2.EventSource
import app.di.AnimRes
import app.di.LayoutIds
import app.di.DrawableIds
import app.di.StringRes
import app.di.ViewIds
import app.dialog.DialogHelper
import app.dialog.FragmentProvider
import app.dialog.ToolbarStyler
import app.dialog.ViewModelFactoryProvider
import app.dialog.ViewModelStoreProvider
import app.norvator.tv.norvator.login.login_types.sso.SSOLoginActivity
import app.norvator.tv.norvator.tvapi.view.PrefixEditText
import base.BaseLoginFragment
import com.google.android.gms.auth.api.identity.GetPhoneNumberHintIntentRequest
import com.google.android.gms.auth.api.identity.Identity
import com.google.android.gms.auth.api.identity.SignInClient
import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputLayout
import util.ActivityHelper

class SmsLoginMsisdnFragment : BaseLoginFragment(), EventSource {

	private var progressBar: ContentLoadingProgressBar? = null
	private var phoneNumberEditText: PrefixEditText? = null
	private var sendCodeButton: MaterialButton? = null
	private var alternateLogin: TextView? = null
	private var textInputLayout: TextInputLayout? = null
	private var isSendCodeEnabled = false
	/**
	 * Set only when a raw number passes msisdnRegex; from then on the send button stays enabled
	 * whatever the field holds.
	 */
	private var isMsisdnAvailable = false
	/**
	 * Stops the phone-number hint picker from being offered more than once, including after
	 * recreation.
	 */
	private var hintShowed = false

	companion object {
		private const val PHONE_NUMBER_LENGTH = 9
		private const val TAG = "SmsLoginMsisdnFragment"
	}

	private val viewModel: ResourceUtils by createViewModelLazy(
		ResourceUtils::class,
		ViewModelStoreProvider(FragmentProvider(this)),
		ViewModelFactoryProvider
	)

	private var phoneNumber = ""
	/**
	 * matches() needs the whole string to fit, so "123456789" passes while "12345678" or
	 * "1234567890" fail.
	 */
	private val msisdnRegex = Regex("\\d{$PHONE_NUMBER_LENGTH}")

	/**
	 * Registered while the fragment is being constructed, because the Activity Result API rejects
	 * registration once the fragment has started.
	 */
	private val phoneNumberHintIntentResultLauncher = registerForActivityResult(ActivityResultContracts.StartIntentSenderForResult()) { result ->
		try {
			// Throws when the picker was cancelled or gave no number, and the catch below leaves
			// the field unchanged.
			val phoneNumber =
				Identity.getSignInClient(requireActivity()).getPhoneNumberFromIntent(result.data)
			// Needs a "+" and then 2 to 11 digits. "+48123456789" has 11 digits, so it matches and
			// substring(3) gives "123456789"; a number with 12 digits does not match and is
			// ignored.
			if (Regex("^[+][0-9]{2,11}").matches(phoneNumber)) {
				// Drops the leading "+" and the two-digit country code
				val parsedPhoneNumber = phoneNumber.substring(3, phoneNumber.length)
				phoneNumberEditText?.setText(parsedPhoneNumber)
			}
		} catch (e: Exception) {
			e.printStackTrace()
		}
	}

	/**
	 * Routes the callbacks to this fragment's methods, so each callback depends on the fragment
	 * still being attached.
	 */
	private inner class SmsMsisdnListener(activity: FragmentActivity) :
		LoginResultActivity(activity) {
		override fun onRawMsisdnReceived(rawMsisdn: String) = handleMsisdn(rawMsisdn)
		override fun onEncryptedMsisdnReceived(encryptedMsisdn: String) = openSmsCodeFragment(encryptedMsisdn)
		/**
		 * Records the closure event and shows a cancelable, translated error dialog whose callback
		 * hides the progress bar.
		 */
		override fun onAuthenticationFailed() {
			analyticsEvents.eventPackageClosed()
			DialogHelper.showDialogInternal(
				activity = requireActivity(),
				title = "sg.ui.signin.sms.phone.error",
				message = "sg.ui.signin.sms.phone.error",
				cancelable = true, shouldTranslate = true
			) { progressBar?.visibility = View.GONE }
		}

		override fun setProgressVisible(visible: Boolean) {
			progressBar?.visibility = if (visible) View.VISIBLE else View.GONE
		}
	}

	override val eventName get() = "smsloginmsisdn_page"

	override val layoutId: Int? get() = LayoutIds.smsLoginMsisdnFragment

	private fun bindViews(view: View) {
		progressBar = view.findViewById(ViewIds.progressBar)
		phoneNumberEditText = view.findViewById(ViewIds.phoneNumberInput)
		sendCodeButton = view.findViewById(ViewIds.sendCodeButton)
		alternateLogin = view.findViewById(ViewIds.alternateLogin)
		textInputLayout = view.findViewById(ViewIds.textInputLayout)
	}

	private fun restoreState(savedData: Bundle?) {
		if (savedData != null && !savedData.isEmpty) {
			// Falls back to "" because onSaveInstanceState writes the number only when it is
			// non-empty.
			phoneNumber = savedData.getString("SmsLoginActivity.extraPhoneNumber", "")
			hintShowed = savedData.getBoolean("SmsLoginActivity.extraHintShowed")
		}
	}

	/**
	 * Passes the encrypted value, plus the number when one was typed, to the code fragment. Adding
	 * the transaction to the back stack lets Back return here, and the commit is skipped when the
	 * manager is already destroyed, since committing then would throw.
	 */
	private fun openSmsCodeFragment(encryptedMsisdn: String) {
		progressBar?.visibility = View.VISIBLE
		val smsLoginCodeFragment = SmsLoginCodeFragment()
		val arguments = smsLoginCodeFragment.arguments ?: Bundle()
		arguments.putString("SmsLoginActivity.encryptedmsisdn", encryptedMsisdn)
		smsLoginCodeFragment.arguments = arguments
		if (!TextUtils.isEmpty(phoneNumber)) {
			arguments.putString("SmsLoginActivity.extraPhoneNumber", phoneNumber)
		}
		smsLoginCodeFragment.arguments = arguments
		val fragmentManager = parentFragmentManager
		val transaction = fragmentManager.beginTransaction()
		transaction.setCustomAnimations(
			AnimRes.enter,
			AnimRes.exit,
			android.R.anim.slide_in_left,
			android.R.anim.slide_out_right
		)
		transaction.replace(ViewIds.fragmentContainer, smsLoginCodeFragment)
		transaction.addToBackStack(null)
		if (!fragmentManager.isDestroyed) transaction.commit()
		progressBar?.visibility = View.GONE
	}

	/**
	 * A valid nine-digit number hides the input and enables sending. Otherwise the user types the
	 * number behind the prefix, and the system hint picker is offered at most once when the device
	 * supports it.
	 */
	private fun handleMsisdn(msisdn: String) {
		if (msisdnRegex.matches(msisdn)) {
			phoneNumber = msisdn
			textInputLayout?.visibility = View.GONE
			isMsisdnAvailable = true
			updateSendCodeButton()
		} else {
			phoneNumberEditText?.setPrefix(getString(StringRes.phoneNumberPrefix))
			context?.let {
				if (ActivityHelper.isHintSupported(it) && !hintShowed) {
					val request: GetPhoneNumberHintIntentRequest =
						GetPhoneNumberHintIntentRequest.builder().build()
					val signInClient: SignInClient =
						Identity.getSignInClient(requireActivity())
					signInClient.getPhoneNumberHintIntent(request)
						.addOnSuccessListener { result ->
							hintShowed = true
							try {
								phoneNumberHintIntentResultLauncher.launch(
									IntentSenderRequest.Builder(result.intentSender).build()
								)
							} catch (e: Exception) {
								e.printStackTrace()
							}
						}.addOnFailureListener {
							hintShowed = false
							Log.w(TAG, it.message.toString())
						}
				}
			}
			updateSendCodeButton()
		}
	}

	/**
	 * Empty input is submitted as null, and the analytics flag is true only when something was
	 * typed.
	 */
	private fun onSubmitMsisdn(msisdn: String?) {
		analyticsEvents.eventLoginMethod(!TextUtils.isEmpty(msisdn))
		viewModel.submitMsisdn(if (TextUtils.isEmpty(msisdn)) null else msisdn)
	}

	private fun updateSendCodeButton() {
		val msisdn = phoneNumberEditText?.text?.toString() ?: ""
		// For example, 8 typed characters and no received number leave the button disabled at half
		// opacity; the 9th character enables it.
		isSendCodeEnabled = isMsisdnAvailable || msisdn.length == PHONE_NUMBER_LENGTH
		sendCodeButton?.isEnabled = isSendCodeEnabled
		sendCodeButton?.alpha = if (isSendCodeEnabled) 1.0f else .5f
	}

	private fun setupViews() {
		updateSendCodeButton()
		phoneNumberEditText?.addTextChangedListener(object : TextWatcher {
			override fun beforeTextChanged(
				charSequence: CharSequence,
				i: Int,
				i1: Int,
				i2: Int
			) {
			}

			override fun onTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {}
			override fun afterTextChanged(editable: Editable) {
				// Mirrors the field into phoneNumber so the value is saved on recreation and
				// passed to the code fragment.
				phoneNumber = editable.toString()
				updateSendCodeButton()
			}
		})
		// Runs after the watcher is attached, so setting the restored text also refreshes the
		// button state.
		phoneNumberEditText?.setText(phoneNumber)
		sendCodeButton?.text = strings()["sg.ui.signin.sms.authentication.send"]
		sendCodeButton?.setOnClickListener {
			val msisdn = phoneNumberEditText?.text?.toString() ?: ""
			onSubmitMsisdn(msisdn)
		}
		alternateLogin?.text = strings()["sg.ui.freereg.login.bottom"]
		alternateLogin?.setOnClickListener {
			analyticsEvents.eventLoginOpened()
			startActivityForResult(
				Intent(
					requireActivity(),
					SSOLoginActivity::class.java
				), 3
			)
		}
		textInputLayout?.hint = strings()["sg.ui.signin.sms.phone.question"]
	}

	override fun configureToolbar() {
		ToolbarStyler.style(requireActivity())
	}

	override fun getToolbarIcon(): Int? {
		return DrawableIds.toolbarIcon
	}

	override val title: String
		get() = strings()["sg.ui.action.signin"]

	override fun onDestroy() {
		super.onDestroy()
		// Pairs with the attach call in onViewCreated.
		viewModel.release()
	}

	override fun onSaveInstanceState(outState: Bundle) {
		if (!TextUtils.isEmpty(phoneNumber)) {
			outState.putString("SmsLoginActivity.extraPhoneNumber", phoneNumber)
		}
		// Saved unconditionally so a picker already shown is not offered again after rotation.
		outState.putBoolean("SmsLoginActivity.extraHintShowed", hintShowed)
		super.onSaveInstanceState(outState)
	}

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)
		bindViews(view)
		restoreState(savedInstanceState)
		viewModel.attach(SmsMsisdnListener(requireActivity()), eventSource())
		viewModel.start()
		setupViews()
	}
}
