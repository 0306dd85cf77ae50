package app.norvator.tv.norvator

import account.Translator
import android.app.Application
import app.norvator.tv.norvator.model.common.AppName
import nl.streamgroup.telesat.R

class ExApplication : Application() {
    private val translator = Translator()

    fun translator() = translator

    fun appName() = AppName(getString(R.string.app_name))

    override fun onCreate() {
        super.onCreate()
        instance = this
    }

    companion object {
        private lateinit var instance: ExApplication

        @JvmStatic
        fun instance(): ExApplication = instance
    }
}
