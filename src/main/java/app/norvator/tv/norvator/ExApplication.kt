package app.norvator.tv.norvator

import account.Translator
import android.app.Application
import android.content.Intent
import app.dialog.DownloadNotifier
import app.download.sheet.DownloadBottomSheet
import app.norvator.tv.norvator.model.common.AppName
import app.prefs.PreferenceSettings
import data.DataProvider
import flavor.FlavorConstants
import network.NetworkReceiver
import notifications.NotificationDeepLinkHelper
import nl.streamgroup.telesat.R
import tv.norvator.download_to_go.exoplayer.DownloadToGo
import tv.norvator.download_to_go.exoplayer.NorvatorDownloadService

class ExApplication : Application() {
    private val translator = Translator()
    private val flavorConstants by lazy { FlavorConstants(this) }
    private val dataProvider by lazy { DataProvider(PreferenceSettings(this, flavorConstants)) }

    val downloads by lazy {
        DownloadToGo(this, DownloadNotifier(translator, NetworkReceiver(), NotificationDeepLinkHelper(packageName), dataProvider.sharedPrefs())) { flavorConstants.baseUrl() }
    }

    fun translator() = translator

    /** What the app component injects into the download sheet, until the component is in the build. */
    fun injectResultsFragment(fragment: DownloadBottomSheet) {
        fragment.downloadStateEvent = downloads.stateEvents
        fragment.networkReceiver = NetworkReceiver()
        fragment.translator = translator
    }

    fun injectDownloadService(service: NorvatorDownloadService) {
        service.downloads = downloads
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

        /** Stands in for the app component (its inject functions) until the component is in the build. */
        val component: ExApplication get() = instance

        val dataProvider: DataProvider get() = instance.dataProvider

        @JvmStatic
        fun dataProvider(): DataProvider = dataProvider

        /** Starts the app again from its launcher screen, in a new task. */
        @JvmStatic
        fun reload() = instance.startActivity(instance.packageManager.getLaunchIntentForPackage(instance.packageName)!!
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK))
    }
}
