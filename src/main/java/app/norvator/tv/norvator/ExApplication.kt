package app.norvator.tv.norvator

import account.Translator
import android.app.Application
import android.content.Intent
import app.prefs.PreferenceSettings
import data.DataProvider
import flavor.AppFlavorConstants

class ExApplication : Application() {

    private val translator = Translator()
    private val dataProvider by lazy { DataProvider(PreferenceSettings(this, AppFlavorConstants)) }

    override fun onCreate() {
        super.onCreate()
        instance = this
    }

    companion object {
        private lateinit var instance: ExApplication

        @JvmStatic
        fun instance(): ExApplication = instance

        @JvmStatic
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
