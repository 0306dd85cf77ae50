package app.norvator.tv.norvator

import account.Translator
import android.app.Application
import app.norvator.tv.norvator.model.common.AppName
import di.CurrentActivityTracker
import di.Injector
import nl.streamgroup.telesat.R

class ExApplication : Application() {
    private val translator = Translator()
    private val injector by lazy { Injector(this) }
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

        @JvmStatic
        fun injector() = instance.injector

        @JvmStatic
        fun appComponent() = instance.injector

        @JvmStatic
        fun settings() = instance.injector.flavorConstants

        @JvmStatic
        fun onSessionChanged() = instance.injector.onSessionChanged()
    }
}
