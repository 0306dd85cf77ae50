package app.norvator.tv.norvator

import account.Translator
import android.app.Application
import android.content.Intent
import app.norvator.tv.norvator.model.common.AppName
import app.prefs.PreferenceSettings
import data.DataProvider
import di.CurrentActivityTracker
import di.Injector
import flavor.FlavorConstants
import nl.streamgroup.telesat.R

class ExApplication : Application() {
    private val translator = Translator()
    private val flavorConstants by lazy { FlavorConstants(this) }
    private val dataProvider by lazy { DataProvider(PreferenceSettings(this, flavorConstants)) }
    private val injector by lazy { Injector(this, flavorConstants, dataProvider.sharedPrefs()) }
    private val activityTracker = CurrentActivityTracker()

    fun translator() = translator

    fun appName() = AppName(getString(R.string.app_name))

    override fun onCreate() {
        super.onCreate()
        instance = this
        registerActivityLifecycleCallbacks(activityTracker)
    }

    fun currentActivity() = activityTracker.current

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

        @JvmStatic
        fun injector() = instance.injector

        @JvmStatic
        fun appComponent() = instance.injector

        @JvmStatic
        fun settings() = instance.flavorConstants

        @JvmStatic
        fun onSessionChanged() = instance.injector.onSessionChanged()
    }
}
