package app.norvator.tv.norvator

import android.app.Application
import di.CurrentActivityTracker
import di.Injector

class ExApplication : Application() {
    private val injector by lazy { Injector(this) }
    private val activityTracker = CurrentActivityTracker()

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
