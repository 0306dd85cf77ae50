/*
 * The Application object. It holds the process-wide objects (translator, preferences, injector,
 * downloads, billing receipts) and the app-wide event flows, and it runs its own lifecycle from
 * activity callbacks. onCreate stores the instance that every companion accessor reads, so none of
 * them may be used before it. The network error handler and the language watcher observe that
 * lifecycle to follow foreground and background. Started and resumed activity counts set the
 * state, and moves down are delayed so that a change of screen does not look like leaving.
 */
package app.norvator.tv.norvator

import account.Translator
import android.app.Activity
import android.app.Application
import android.content.Intent
import app.dialog.DownloadNotifier
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import app.di.PurchaseReceiptHandler
import app.dialog.ReceiptManager
import app.norvator.tv.norvator.model.common.AppName
import app.norvator.tv.norvator.model.common.BackoffOSDData
import app.norvator.tv.norvator.model.tvapi.DeletableType
import app.norvator.tv.norvator.session.SetLangWatcher
import app.norvator.tv.norvator.stats.errors.NetworkErrorHandlerImpApi19
import app.norvator.tv.norvator.stats.errors.NetworkErrorHandlerImpApi24
import app.prefs.PreferenceSettings
import billing.BillingClient
import cast.CastStateLiveData
import com.amplitude.api.Amplitude
import d0.LanguageHelper
import data.DataProvider
import di.Injector
import e4.SessionHandler
import flavor.FlavorConstants
import network.NetworkReceiver
import notifications.NotificationDeepLinkHelper
import nl.streamgroup.telesat.R
import tv.norvator.download_to_go.exoplayer.DownloadToGo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableSharedFlow
import packages.PackagesManager
import r0.SettingsManager
import session.SessionInvalidator

class ExApplication : Application(), LifecycleOwner, Application.ActivityLifecycleCallbacks {
    private val translator = Translator()
    /**
     * These lazies chain: the injector needs dataProvider's preferences, which need
     * flavorConstants. Whichever is read first builds the ones it depends on.
     */
    private val flavorConstants by lazy { FlavorConstants(this) }
    private val dataProvider by lazy { DataProvider(PreferenceSettings(this, flavorConstants)) }
    private val injector by lazy { Injector(this, flavorConstants, dataProvider.sharedPrefs()) }
    /**
     * Reading the scope builds the injector on first use.
     */
    private val scope get() = injector.coroutineScope

    /** The server's requests to wait, each shown as a countdown; a negative one closes it. */
    val backoffEvent = MutableSharedFlow<BackoffOSDData>(extraBufferCapacity = 1)

    /** Emitted on each return to the foreground, after the language check; a new collector gets the last one. */
    val processResumedEvent = MutableSharedFlow<Unit>(replay = 1)

    /** The store's purchases; their receipts go to the purchase receipt handler. */
    val receiptManager = ReceiptManager(BillingClient())

    /** App-wide events: a delete of a type of assets, a change of stop markers. */
    val deletableEvent = MutableSharedFlow<DeletableType>()
    /**
     * Like deletableEvent, this has no replay and no buffer. emit waits for every collector, and
     * an event sent with no collector is lost.
     */
    val markersEvent = MutableSharedFlow<Unit>()

    /**
     * The process lifecycle: started while an activity is, resumed while one is, and stopped or
     * paused only a moment after the last one, so that moving between screens stays resumed.
     * ProcessLifecycleOwner does the same, but it is one per class loader and under Robolectric
     * keeps following the first application.
     */
    override val lifecycle = LifecycleRegistry(this)
    /**
     * Counts of activities between start and stop, and between resume and pause. They are changed
     * only by the activity callbacks below.
     */
    private var startedActivities = 0
    private var resumedActivities = 0
    /**
     * Runs the delayed downward lifecycle checks on the main thread.
     */
    private val handler = Handler(Looper.getMainLooper())

    /** The activity last started and not stopped since, if any. */
    var currentStartedActivity: Activity? = null
        /**
         * Changed only by the start and stop callbacks.
         */
        private set

    /**
     * Same value as currentStartedActivity, so it is null between one activity's stop and the next
     * one's start.
     */
    fun currentActivity() = currentStartedActivity

    /** The inbox's unread count as the app announces it, for the toolbar's and the settings' badges. */
    val badgeEvent = MutableSharedFlow<Int>(replay = 1)
    val castState by lazy { CastStateLiveData(this) }

    /**
     * Built on first use. The base URL is passed as a lambda, so it is read from flavorConstants
     * whenever the download engine asks for it.
     */
    val downloads by lazy {
        DownloadToGo(this, DownloadNotifier(translator, networkReceiver(), NotificationDeepLinkHelper(packageName), dataProvider.sharedPrefs())) { flavorConstants.baseUrl() }
    }

    fun translator() = translator

    private fun networkReceiver() = injector.networkReceiver

    fun appName() = AppName(getString(R.string.app_name))

    override fun onCreate() {
        super.onCreate()
        // Set first, so that the companion accessors work for the rest of onCreate and for all
        // later code.
        instance = this
        Amplitude.getInstance().initialize(this, getString(R.string.amplitude_api_key))
        // Moved to CREATED before the observers are added, so each observer receives ON_CREATE
        // when it is added. The activity callbacks registered next can then raise the state from
        // CREATED.
        lifecycle.currentState = Lifecycle.State.CREATED
        registerActivityLifecycleCallbacks(this)
        val connectivityManager = getSystemService(ConnectivityManager::class.java)
        // API 24 and later use the ConnectivityManager handler. Older versions register a
        // NetworkReceiver for the connectivity broadcast and pass it to the Api19 handler.
        lifecycle.addObserver(if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
            NetworkErrorHandlerImpApi24(this, backoffEvent, scope, translator, connectivityManager)
        else NetworkErrorHandlerImpApi19(this, backoffEvent, scope, translator, NetworkReceiver().also {
            @Suppress("DEPRECATION") registerReceiver(it, IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION))
        }))
        val preferences = injector.sharedPrefs
        lifecycle.addObserver(SetLangWatcher(SettingsManager(injector.webRequest), LanguageHelper(preferences),
            SessionInvalidator(preferences), SessionHandler(preferences), scope, processResumedEvent, Dispatchers.IO))
        PurchaseReceiptHandler(scope, receiptManager, SessionInvalidator(preferences), MutableSharedFlow(), PackagesManager())
    }

    /**
     * Derives the state from the counts and applies it only in the requested direction. Raises
     * come from start and resume; drops come from the delayed checks after pause and stop.
     */
    private fun updateLifecycle(down: Boolean) {
        val state = when {
            resumedActivities > 0 -> Lifecycle.State.RESUMED
            startedActivities > 0 -> Lifecycle.State.STARTED
            else -> Lifecycle.State.CREATED
        }
        // When down is true, the state is set only if it is lower than the current one; when down
        // is false, only if it is not lower. For example, if A pauses and B resumes within 700 ms,
        // the resumed count is 1 again, the delayed check computes RESUMED, which is not lower,
        // and the lifecycle stays RESUMED.
        if (down == state < lifecycle.currentState) lifecycle.currentState = state
    }

    override fun onActivityStarted(activity: Activity) {
        currentStartedActivity = activity
        // The started count rises before the update, so the first activity moves the lifecycle
        // from CREATED to STARTED.
        startedActivities++
        updateLifecycle(false)
    }

    override fun onActivityResumed(activity: Activity) {
        resumedActivities++
        updateLifecycle(false)
    }

    override fun onActivityPaused(activity: Activity) {
        // No immediate drop: the state is recomputed from the counts 700 ms later.
        resumedActivities--
        handler.postDelayed({ updateLifecycle(true) }, 700)
    }

    override fun onActivityStopped(activity: Activity) {
        // The next activity can start before the previous one stops, so this clears the field only
        // if the stopping activity is still the one held.
        if (currentStartedActivity === activity) currentStartedActivity = null
        startedActivities--
        handler.postDelayed({ updateLifecycle(true) }, 700)
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
    override fun onActivityDestroyed(activity: Activity) {}

    companion object {
        /**
         * Set in onCreate; reading it earlier throws UninitializedPropertyAccessException.
         */
        private lateinit var instance: ExApplication

        @JvmStatic
        fun instance(): ExApplication = instance

        fun translator(): Translator = instance.translator

        val component get() = instance.injector

        val dataProvider: DataProvider get() = instance.dataProvider

        @JvmStatic
        fun dataProvider(): DataProvider = dataProvider

        /** Starts the app again from its launcher screen, in a new task. */
        @JvmStatic
        fun reload() = instance.startActivity(instance.packageManager.getLaunchIntentForPackage(instance.packageName)!!
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK))

        @JvmStatic
        fun injector() = instance.injector

        @JvmStatic
        fun appComponent() = instance.injector

        val appComponent get() = instance.injector

        @JvmStatic
        fun dataComponent() = instance.injector.dataComponent

        @JvmStatic
        fun settings() = instance.flavorConstants

        @JvmStatic
        fun getViewModelFactory() = instance.injector.viewModelFactory()

        @JvmStatic
        fun onSessionChanged() = instance.injector.onSessionChanged()
    }
}
