package di

import account.AccountRepository
import account.MemberRepository
import app.analytics2.LoginTracker
import app.login.sms.ResourceUtils
import app.norvator.tv.norvator.ExApplication
import app.norvator.tv.norvator.login.login_types.sms.activities.SmsLoginCodeActivity
import app.norvator.tv.norvator.login.login_types.sms.activities.SmsLoginMsisdnActivity
import app.cache.CacheRegistry
import android.app.Application
import app.dialog.AssetDataCollector
import app.discovery.row.AssetRowView
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.prefs.Preferences
import deviceinfo.DeviceInfo
import firebase.FirebaseInitializer
import marketing.AppsFlyerManager
import flavor.FlavorConstants
import navigation.LoginViewRouter
import network.RequestsHelper
import network.WebRequest
import permissions.PermissionManager
import subscriptions.MsqBouquetController
import usecase.BackFromLoginUseCase

/**
 * The app's objects, created once by the application, and the components built from them.
 */
class Injector(private val application: Application, val flavorConstants: FlavorConstants, val preferences: Preferences) {
    private val requestsHelper = RequestsHelper(application, preferences)
    val webRequest = WebRequest(flavorConstants)
    val accountRepository = AccountRepository(webRequest, flavorConstants, preferences, requestsHelper,
        application.resources.configuration.smallestScreenWidthDp >= 600)
    val memberRepository = MemberRepository(webRequest)
    val firebaseInitializer = FirebaseInitializer()
    val loginViewRouter = LoginViewRouter()
    val permissionManager = PermissionManager(application)
    val backFromLoginUseCase = BackFromLoginUseCase(preferences)
    val dataCache = CacheRegistry()
    val loginTracker = LoginTracker()
    val appsFlyerManager = AppsFlyerManager()
    private val deviceInfo = DeviceInfo(requestsHelper)
    private var userSession = MsqBouquetController()

    fun application(): Application = application

    fun loginComponent(factory: LoginActionsFactory) = LoginComponent(factory, this)

    fun deviceInfo() = deviceInfo

    fun inject(activity: SmsLoginMsisdnActivity) {
        activity.dp = ExApplication.dataProvider
        activity.appsFlyerManager = appsFlyerManager
    }

    fun inject(activity: SmsLoginCodeActivity) {
        activity.appsFlyerManager = appsFlyerManager
    }

    /** Builds the screens' view models. */
    fun viewModelFactory() = object : ViewModelProvider.Factory {
        override fun <T : ViewModel> create(modelClass: Class<T>): T = modelClass.cast(when (modelClass) {
            ResourceUtils::class.java -> ResourceUtils(accountRepository, preferences)
            else -> throw IllegalArgumentException("No view model $modelClass")
        })!!
    }

    fun userSession() = userSession

    /** Fills the injected members of an image wall row. */
    fun inject(view: AssetRowView) {
        view.translator = ExApplication.translator()
        view.assetDataCollector = AssetDataCollector(webRequest.tvApi())
    }

    /** A new session starts with a new user session object. */
    fun onSessionChanged() {
        userSession = MsqBouquetController()
    }
}
