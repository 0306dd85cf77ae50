package app.norvator.tv.norvator

import account.Translator
import android.app.Application
import android.content.Intent
import app.dialog.AssetDataCollector
import app.discovery.row.AssetRowView
import app.norvator.tv.norvator.model.common.AppName
import app.norvator.tv.norvator.model.tvapi.DeletableType
import app.prefs.PreferenceSettings
import data.DataProvider
import flavor.FlavorConstants
import kotlinx.coroutines.flow.MutableSharedFlow
import network.WebRequest
import nl.streamgroup.telesat.R

class ExApplication : Application() {
    private val translator = Translator()
    private val flavorConstants by lazy { FlavorConstants(this) }
    private val dataProvider by lazy { DataProvider(PreferenceSettings(this, flavorConstants)) }

    fun translator() = translator

    /** App-wide events: a delete of a type of assets, a change of stop markers. */
    val deletableEvent = MutableSharedFlow<DeletableType>()
    val markersEvent = MutableSharedFlow<Unit>()

    /** Fills the injected members of AssetRowView, until the app component does. */
    object appComponent {
        fun inject(view: AssetRowView) {
            view.translator = instance.translator
            view.assetDataCollector = AssetDataCollector(WebRequest(instance.flavorConstants).tvApi())
        }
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
