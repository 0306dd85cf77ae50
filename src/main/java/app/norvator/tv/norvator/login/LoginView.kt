package app.norvator.tv.norvator.login

import app.norvator.tv.norvator.model.common.RetryOSDData
import app.norvator.tv.norvator.model.tvapi.DeviceEntry

interface LoginView {
    fun showRetryDialog(osdData: RetryOSDData)

    /**
     * secret is passed back with the chosen device when it is removed.
     */
    fun showDevices(devices: List<DeviceEntry>, secret: String)

    /**
     * Finishes the login screen; with [withResult] the result is set to RESULT_OK.
     */
    fun finishLogin(withResult: Boolean)

    /**
     * Marks if the user is re-logging
     */
    val reLogin: Boolean

    /**
     * Open member selection screen
     */
    fun openMemberSelection()

    /**
     * isLoginAction is true after a login and false after a logout.
     */
    fun onLoginResult(isLoginAction: Boolean)

    fun initFirebase()

    /**
     * Starts the only login type or shows a dialog to choose one.
     */
    fun showChooseLoginType(loginTypes: List<LoginType>, shouldReloginOnCancellation: Boolean = false)

    suspend fun checkLoggedIn(): Boolean
}
