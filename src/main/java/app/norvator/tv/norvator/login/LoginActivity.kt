/*
 * Hosts the login screen: it reads the launch extras to choose a flow, hands the login logic to an
 * injected presenter, and shows a login-type chooser, a progress dialog or a list of devices to
 * remove. The companion's launch methods write the extras that readIntentExtras later reads, and
 * each returns early while a LoginActivity is the current activity. Results from child login
 * screens and from member selection come back through onActivityResult and go to the presenter.
 * The isLoading and showRemoveDevices flags are shared view state, changed through updateViewState
 * and by the back handler.
 */
package app.norvator.tv.norvator.login

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.widget.ContentLoadingProgressBar
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import actions.LoginActions
import app.analytics2.EventSource
import base.BaseActivity
import cache.clearAll
import devices.DeviceListAdapter
import di.LoginActionsFactory
import app.dialog.DialogHelper
import firebase.FirebaseInitializer
import navigation.LoginViewRouter
import app.di.LayoutIds
import app.di.ViewIds
import app.norvator.tv.norvator.ExApplication
import app.norvator.tv.norvator.model.common.RetryOSDData
import app.norvator.tv.norvator.model.login.PairHash
import app.norvator.tv.norvator.model.tvapi.DeviceEntry
import app.norvator.tv.norvator.tvapi.TVApiMainActivity
import app.norvator.tv.norvator.tvapi.members.MembersActivity
import javax.inject.Inject
import kotlinx.coroutines.launch
import tv.norvator.norvator_components.FontImageView
import account.PermissionManager
import usecase.AssetDataCollector
import usecase.BackFromLoginUseCase
import util.ActivityHelper

/**
 * Default login screens UI
 */
class LoginActivity : BaseActivity(), LoginView, AssetDataCollector, EventSource {

    @Inject
    lateinit var presenter: LoginPresenter

    @Inject
    lateinit var firebaseInitializer: FirebaseInitializer

    @Inject
    lateinit var loginViewRouter: LoginViewRouter

    @Inject
    lateinit var permissionManager: PermissionManager

    @Inject
    lateinit var backFromLoginUseCase: BackFromLoginUseCase

    private var listDevices: RecyclerView? = null
    private var devicesToRemoveContainer: LinearLayout? = null
    private var devicesProgress: ContentLoadingProgressBar? = null

    /**
     * Set from the shouldOnlyRelogin extra, cleared by restartLogin, and exposed through
     * LoginView.
     */
    override var reLogin = false
    private var progressDialog: AlertDialog? = null
    /**
     * Says whether the device-removal panel should be visible; onBackPressed uses it to choose
     * between leaving the screen and only hiding the panel.
     */
    private var showRemoveDevices = false
    private var isLoading = false
    private var loginOrLogout = false
    private var selectMember = false
    /**
     * When true, finishLogin starts TVApiMainActivity in a fresh task before this screen finishes.
     */
    private var returnToMainActivityWhenDone = false

    /**
     * Callbacks handed to the login component in onCreate. A pair hash is handled like a cancel,
     * so the screen closes with RESULT_CANCELED.
     */
    private val loginActions = object : LoginActions(this) {
        override fun onRestartLogin() {
            presenter.startLogin(false)
        }

        override fun onCancel() {
            setResult(Activity.RESULT_CANCELED)
            presenter.close(true)
        }

        override fun onPairHash(pairHash: PairHash) {
            onCancel()
        }

        // Only the loading flag changes here; showRemoveDevices keeps its current value through
        // updateViewState's default argument.
        override fun onLoadingChanged(show: Boolean) {
            updateViewState(show)
        }
    }

    override val isLoginHandlingActivity: Boolean = true

    override var isLoginAtStart: Boolean = true

    /**
     * Captures the secret so a tapped row opens the removal confirmation with the same secret that
     * came with the device list.
     */
    private fun createDeviceListener(secret: String): DeviceListAdapter.DeviceListener {
        return object : DeviceListAdapter.DeviceListener {
            override fun onDeviceSelected(device: DeviceEntry) = showDeviceConfirm(device, secret)
        }
    }

    /**
     * Flags are compared with == true, so a missing extra or a null bundle reads as false. The
     * order of the when sets priority. launchLogin with showLoginOptions=true shows the chooser
     * even though isLoginAtStart is also true. launchRelogin takes the second branch and
     * launchMemberSelection the third. launchLogoutAndLogin sets none of the tested flags, so it
     * falls to startLogin() with its default argument.
     */
    private fun readIntentExtras() {
        val extras = intent.extras
        if (extras != null && extras["withProgress"] == true) {
            showProgress(true)
        }
        isLoginAtStart = intent.extras?.get("isLoginAtStart") == true
        loginOrLogout = intent.extras?.get("logoutAndLogin") == true
        selectMember = intent.extras?.get("selectMember") == true
        returnToMainActivityWhenDone = intent.extras?.get("returnToMainActivity") == true
        val showLoginOptions = intent.extras?.getBoolean("showLoginOptions") == true
        val reloginOnCancellation = intent.extras?.getBoolean("shouldReloginOnCancellation") == true
        reLogin = intent.extras?.get("shouldOnlyRelogin") == true
        when {
            showLoginOptions -> showChooseLoginType(presenter.loginTypes(), reloginOnCancellation)
            isLoginAtStart || reLogin -> presenter.startLogin(false)
            selectMember -> openMemberSelection()
            else -> presenter.startLogin()
        }
    }

    /**
     * Any existing dialog is dismissed first, so at most one progress dialog is held at a time.
     */
    private fun showProgress(show: Boolean) {
        progressDialog?.dismiss()
        progressDialog = null
        if (show) {
            progressDialog = ActivityHelper.showProgressDialog(this)
        }
    }

    /**
     * The defaults reuse the current fields, so a caller can change one flag alone. The removal
     * panel is hidden while loading: isLoading=true with showRemoveDevices=true shows only the
     * progress bar.
     */
    private fun updateViewState(isLoading: Boolean = this.isLoading, showRemoveDevices: Boolean = this.showRemoveDevices) {
        this.isLoading = isLoading
        this.showRemoveDevices = showRemoveDevices
        devicesProgress?.visibility = if (isLoading) View.VISIBLE else View.GONE
        devicesToRemoveContainer?.visibility = if (showRemoveDevices && !isLoading) View.VISIBLE else View.GONE
    }

    private fun startLoginFlow(loginType: LoginType, shouldReloginOnCancellation: Boolean) {
        val intent = Intent(this, loginViewRouter.activityFor(loginType))
        isLoginAtStart = false
        // For example, SMS gives 331 when cancelling should restart login and 330 otherwise;
        // LoginType maps both codes back to "sms".
        val requestCode = if (shouldReloginOnCancellation) loginType.requestCodeWithCancellation else loginType.requestCode
        // The tracker is reset for this page before the chosen type is recorded.
        loginTracker().reset(currentPage())
        loginTracker().trackLoginType(currentPage(), loginType.type)
        startActivityForResult(intent, requestCode)
    }

    /**
     * Lets content draw behind a transparent status bar; onCreate sets fitsSystemWindows on the
     * root so the layout is inset again.
     */
    @Suppress("DEPRECATION")
    private fun setImmersiveUi() {
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        window.statusBarColor = Color.TRANSPARENT
    }

    private fun showLoginTypeDialog(loginTypes: List<LoginType>, shouldReloginOnCancellation: Boolean) {
        val adapter = LoginTypeAdapter(this, android.R.layout.simple_list_item_1, loginTypes, loginViewRouter)
        // Cancelling is allowed only when the settings permit it. A cancel either restarts login
        // with false or finishes the screen. Picking an item dismisses the dialog and starts that
        // type's flow, and item 0 is preselected.
        val loginTypeDialog = AlertDialog.Builder(this)
                .setTitle(translator().translate("sg.ui.signin.type.step"))
                .setCancelable(ExApplication.settings().isLoginCancelable())
                .setOnCancelListener {
                    if (shouldReloginOnCancellation) {
                        presenter.startLogin(false)
                    } else {
                        finish()
                    }
                }
                .setSingleChoiceItems(adapter, 0) { dialog, index ->
                    dialog.dismiss()
                    startLoginFlow(loginTypes[index], shouldReloginOnCancellation)
                }.create()

        DialogHelper.showOnMainThread(this, loginTypeDialog)
    }

    private fun showDeviceConfirm(loggedDevice: DeviceEntry, secret: String) {
        DialogHelper.showRemoveDeviceDialog(this, loggedDevice.name) { _, _ ->
            updateViewState(showRemoveDevices = false)
            presenter.removeDevice(loggedDevice, secret)
        }
    }

    companion object LoginLauncher {
        /**
         * Checks the application's current activity, not this instance, so the static launchers
         * can use it.
         */
        private val isLoginActivityVisible: Boolean get() = (ExApplication.injector().application as ExApplication).currentActivity() is LoginActivity

        @JvmStatic
        fun launchLogin(
                activity: Activity, requestCode: Int, showLoginOptions: Boolean = false, shouldReloginOnCancellation: Boolean = false
        ) {
            // Stops a second login screen from being stacked over one that is already visible.
            if (isLoginActivityVisible) return
            val loginIntent = Intent(activity, LoginActivity::class.java)
                    .putExtra("isLoginAtStart", true)
                    .putExtra("showLoginOptions", showLoginOptions)
                    .putExtra("shouldReloginOnCancellation", shouldReloginOnCancellation)
                    .putExtra("prev_page", ActivityHelper.pageName(activity))
                    .addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION)
            activity.startActivityForResult(loginIntent, requestCode)
        }

        @JvmStatic
        fun launchLogoutAndLogin(activity: Activity) {
            if (isLoginActivityVisible) return
            val loginIntent = Intent(activity, LoginActivity::class.java)
                    .putExtra("logoutAndLogin", true)
                    .putExtra("prev_page", ActivityHelper.pageName(activity))
                    .addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION)
            // Uses the fixed request code 123 rather than one the caller supplies.
            activity.startActivityForResult(loginIntent, 123)
        }

        @JvmStatic
        fun launchRelogin(activity: Activity, requestCode: Int, withProgress: Boolean? = null) {
            if (isLoginActivityVisible) return
            val intent = Intent(activity, LoginActivity::class.java)
                    .putExtra("shouldOnlyRelogin", true)
                    .putExtra("prev_page", ActivityHelper.pageName(activity))
                    .addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION)
            withProgress?.let { intent.putExtra("withProgress", it) }
            activity.startActivityForResult(intent, requestCode)
        }

        @JvmStatic
        fun launchMemberSelection(activity: Activity) {
            if (isLoginActivityVisible) return
            // Started without a result and with SINGLE_TOP. The returnToMainActivity extra makes
            // finishLogin relaunch the main activity.
            val intent = Intent(activity, LoginActivity::class.java)
                    .putExtra("selectMember", true)
                    .putExtra("returnToMainActivity", true)
                    .addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION)
                    .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
            activity.startActivity(intent)
        }
    }

    //region LoginView
    override fun showRetryDialog(osdData: RetryOSDData) {
        DialogHelper.showRetryDialog(this, osdData.message, osdData.retryAction)
    }

    override fun showDevices(devices: List<DeviceEntry>, secret: String) {
        // Turns loading off and the removal panel on in a single call; the adapter also gets this
        // device's id from the app component.
        updateViewState(isLoading = false, showRemoveDevices = true)
        val adapter = DeviceListAdapter(
                devices,
                createDeviceListener(secret),
                ExApplication.appComponent().deviceInfo.deviceId()
        )
        listDevices?.layoutManager = LinearLayoutManager(this)
        listDevices?.adapter = adapter
    }

    override fun finishLogin(withResult: Boolean) {
        // Without withResult the result stays as set earlier, for example RESULT_CANCELED from
        // loginActions.onCancel.
        if (withResult) {
            setResult(Activity.RESULT_OK)
        }
        if (returnToMainActivityWhenDone) {
            val intent = Intent(this, TVApiMainActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            // With NEW_TASK, CLEAR_TASK replaces the whole task with the main activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
            startActivity(intent)
        }
        finish()
    }

    override fun openMemberSelection() {
        val intent = Intent(this, MembersActivity::class.java)
        intent.action = "ACTION_CHOOSE_MEMBER_FORCED"
        // Request code 4; the result reaches the presenter through onActivityResult.
        startActivityForResult(intent, 4)
    }

    override fun onLoginResult(isLoginAction: Boolean) {
        // The session change is signalled and the data cache cleared before the user session is
        // updated. A login passes in the currently granted permissions.
        ExApplication.onSessionChanged()
        dataCache().clearAll()
        if (isLoginAction) {
            ExApplication.appComponent().userSession.onLogin(permissionManager.grantedPermissions())
        } else {
            ExApplication.appComponent().userSession.onLogout()
        }
    }

    override fun initFirebase() {
        firebaseInitializer.initialize()
    }

    /**
     * An overlay on screen is dismissed and counts as true without asking. Otherwise this suspends
     * on the logout confirmation, and a null answer counts as false.
     */
    override suspend fun checkLoggedIn(): Boolean = if (overlayController().isShown()) {
        overlayController().dismiss()
        true
    } else {
        DialogHelper.confirmLogout(this) == true
    }

    override fun showChooseLoginType(loginTypes: List<LoginType>, shouldReloginOnCancellation: Boolean) {
        // One type skips the dialog. An empty list goes to the dialog branch, which then has no
        // items.
        if (loginTypes.size == 1) {
            startLoginFlow(loginTypes[0], shouldReloginOnCancellation)
        } else {
            showLoginTypeDialog(loginTypes, shouldReloginOnCancellation)
        }
    }
    //endregion

    override fun restartLogin() {
        // Resets the launch-derived flags as for a fresh start and sets
        // returnToMainActivityWhenDone, so a finished login relaunches the main activity.
        updateViewState(true)
        returnToMainActivityWhenDone = true
        isLoginAtStart = true
        loginOrLogout = false
        selectMember = false
        reLogin = false
        presenter.startLogin(true)
    }

    override val screenName: String = "logon_page"

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Every child result goes to the presenter: the login-type codes, member selection's 4,
        // and any others.
        presenter.handleActivityResult(requestCode, resultCode, data)
    }

    override fun onBackPressed() {
        // sendPageClose runs before the coroutine starts.
        sendPageClose()
        lifecycleScope.launch {
            // While the removal panel is shown, back runs backFromLoginUseCase and then hides the
            // panel instead of leaving. The fields are set directly here rather than through
            // updateViewState.
            if (!showRemoveDevices) {
                super@LoginActivity.onBackPressed()
                return@launch
            }
            backFromLoginUseCase.execute(this@LoginActivity)
            showRemoveDevices = false
            devicesToRemoveContainer?.visibility = View.GONE
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setImmersiveUi()
        setContentView(LayoutIds.activityLogin)
        findViewById<CoordinatorLayout>(ViewIds.loginRoot)?.fitsSystemWindows = true
        devicesToRemoveContainer = findViewById(ViewIds.devicesToRemoveContainer)
        listDevices = findViewById(ViewIds.listDevices)
        devicesProgress = findViewById(ViewIds.devicesProgressId)
        // Views are looked up before injection, and injection must come before readIntentExtras,
        // because that method calls the lateinit presenter.
        ExApplication.injector().loginComponent(LoginActionsFactory(this, loginActions, navigator(), lifecycleScope)).inject(this)
        readIntentExtras()
        findViewById<TextView>(ViewIds.tooManyDevicesText).text = translator().translate("sg.ui.error.register.too_many_devices")
        findViewById<TextView>(ViewIds.tooManyDevicesTitle).text = translator().translate("sg.ui.error.register.too_many_devices.title")
        findViewById<FontImageView>(ViewIds.backButton).setOnClickListener { onBackPressed() }
    }

    override fun onDestroy() {
        // Dismisses a leftover progress dialog and detaches the list's layout manager before the
        // base class tears down.
        if (progressDialog != null) {
            showProgress(false)
        }
        listDevices?.layoutManager = null
        super.onDestroy()
    }
}
