package app.norvator.tv.norvator

import account.Translator
import android.app.Application
import android.content.Intent
import account.MemberRepository
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import app.info.SettingsFragment
import app.navigation.SessionViewModelFactory
import app.navigation.SettingsPresenter
import app.navigation.SharedPrefsInjector
import app.norvator.tv.norvator.model.common.AppName
import app.norvator.tv.norvator.tvapi.TopComponentToolbar
import app.prefs.PreferenceSettings
import cast.CastStateLiveData
import emarsys.EmarsysHelper
import kotlinx.coroutines.flow.MutableSharedFlow
import members.MembersEnabledChecker
import network.WebRequest
import data.DataProvider
import flavor.FlavorConstants
import nl.streamgroup.telesat.R

class ExApplication : Application() {
    private val translator = Translator()
    private val flavorConstants by lazy { FlavorConstants(this) }
    private val dataProvider by lazy { DataProvider(PreferenceSettings(this, flavorConstants)) }

    private val webRequest by lazy { WebRequest(flavorConstants) }

    /** The inbox's unread count as the app announces it, for the toolbar's and the settings' badges. */
    val badgeEvent = MutableSharedFlow<Int>(replay = 1)
    val castState by lazy { CastStateLiveData(this) }

    fun translator() = translator

    /** What AppComponent.injectSettingsScreen is to do, until the app component is built. */
    fun injectSettingsScreen(fragment: SettingsFragment) {
        fragment.presenter = SettingsPresenter(webRequest, translator, badgeEvent)
            .also { SharedPrefsInjector.injectSharedPrefs(it, dataProvider.sharedPrefs()) }
    }

    /** What AppComponent.injectTopToolbar is to do, until the app component is built. */
    fun injectTopToolbar(view: TopComponentToolbar) {
        val prefs = dataProvider.sharedPrefs()
        view.iconBinder = SessionViewModelFactory.newInstance((view.context as LifecycleOwner).lifecycleScope, MemberRepository(webRequest),
            prefs, MembersEnabledChecker(prefs), castState, translator, flavorConstants, EmarsysHelper(badgeEvent), badgeEvent, this)
    }

    fun appName() = AppName(getString(R.string.app_name))

    override fun onCreate() {
        super.onCreate()
        instance = this
    }

    companion object {
        private lateinit var instance: ExApplication

        @JvmStatic
        fun instance(): ExApplication = instance

        fun translator(): Translator = instance.translator

        val dataProvider: DataProvider get() = instance.dataProvider

        @JvmStatic
        fun dataProvider(): DataProvider = dataProvider

        /** Starts the app again from its launcher screen, in a new task. */
        @JvmStatic
        fun reload() = instance.startActivity(instance.packageManager.getLaunchIntentForPackage(instance.packageName)!!
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK))
    }
}
