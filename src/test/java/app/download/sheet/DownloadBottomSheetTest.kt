/*
 * Drives the download engine from the details page and through its sheet under Robolectric,
 * covering start, progress, pause and resume, delete, licence renewal, the foreground
 * notification, activity recreation and the wifi-only block. waitUntil pumps the main looper and
 * sleeps until the engine's background work shows. record() reads the single stored download.
 * sheet() opens the sheet by pressing download again. Every test except the entitlement one pairs
 * the device and opens asset m2.
 */
package app.download.sheet

import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.isVisible
import app.di.ViewIds
import app.norvator.tv.norvator.login.splash.SplashActivity
import app.norvator.tv.norvator.model.tvapi.CurrentAssetInfo
import app.norvator.tv.norvator.model.tvapi.ShortAsset
import app.norvator.tv.norvator.player.ui.PlayerActivity
import details.DetailsFragment
import java.time.Duration
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import nl.streamgroup.telesat.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowNetworkCapabilities
import server.WithStandIn
import tv.norvator.download_to_go.exoplayer.NorvatorDownloadService
import tv.norvator.download_to_go.exoplayer.model.DownloadMetadata
import tv.norvator.download_to_go.exoplayer.model.DownloadNotification
import tv.norvator.download_to_go.exoplayer.model.DownloadRecord
import tv.norvator.download_to_go.exoplayer.model.DownloadState

/** Downloads from the details page and its download sheet, on the engine, which downloads the stand-in's media. */
@RunWith(RobolectricTestRunner::class)
class DownloadBottomSheetTest : WithStandIn() {
    init {
        // The test machine's network, like a device's, has been checked to reach the internet.
        val connectivity = app.getSystemService(ConnectivityManager::class.java)
        // The active network is marked validated and cellular, so download checks see a working
        // mobile connection.
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, ShadowNetworkCapabilities.newInstance().also {
            shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
            shadowOf(it).addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR)
        })
        // Mobile downloads are allowed here. The wifi-only test turns the setting back on.
        prefs.downloadOnWifiOnly = false
    }

    /**
     * The app's download engine. Its manager is released after each test.
     */
    private val engine = app.downloads
    /**
     * The activity hosts the details fragment. One test recreates it through this controller.
     */
    private val controller = Robolectric.buildActivity(AppCompatActivity::class.java).setup()
    private val activity = controller.get()

    @After
    fun releaseTheEngine() = engine.manager.release()

    private fun waitUntil(condition: () -> Boolean) {
        // Polls for up to 15 s. Each round advances the main looper by 20 ms and sleeps 10 ms so
        // the engine's threads can progress. On timeout, the message lists the engine's downloads.
        val end = System.currentTimeMillis() + 15_000
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "timed out: ${engine.downloads()}" }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            Thread.sleep(10)
        }
    }

    /**
     * Gives null when there are no downloads or more than one. first takes the record from the
     * pair the engine returns.
     */
    private fun record() = engine.downloads().singleOrNull()?.first

    /** Opens the details page of the stand-in's free film, for a signed-in user. */
    private fun openDetails() {
        pairTheDevice()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content,
            DetailsFragment.newInstance(CurrentAssetInfo(ShortAsset().apply { id = "m2" }, false, null, true))).commitNow()
    }

    /** The details page's download button, the last of its actions. */
    private fun clickDownload() {
        val actions = activity.findViewById<ViewGroup>(ViewIds.actionView)
        // Waits for the action view's fourth child to show before clicking it.
        waitUntil { actions.getChildAt(3).isVisible }
        actions.getChildAt(3).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * Opens the page, presses download and waits until the record reaches the given state, for
     * example DOWNLOADING while it runs or EXPIRED when the licence is already past.
     */
    private fun start(until: DownloadState): DownloadRecord {
        openDetails()
        clickDownload()
        waitUntil { record()?.state == until }
        return record()!!
    }

    /** The sheet that the download button opens for the asset's download. */
    private fun sheet(): DownloadBottomSheet {
        clickDownload()
        // The sheet is taken only once it is resumed, so its view exists for the lookups that
        // follow.
        waitUntil { activity.supportFragmentManager.findFragmentByTag(DetailsFragment.DOWNLOAD_SHEET)?.isResumed == true }
        return activity.supportFragmentManager.findFragmentByTag(DetailsFragment.DOWNLOAD_SHEET) as DownloadBottomSheet
    }

    /**
     * Runs the main looper after the click so its effects land before the next check.
     */
    private fun DownloadBottomSheet.click(id: Int) {
        requireView().findViewById<View>(id).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * Reads the download cache preferences entry stored under the asset id m2.
     */
    private fun cached() = app.getSharedPreferences("download_cache", 0).getString("m2", null)

    @Test
    fun aDownloadRisesTo100AndTheSheetClosesWhenItIsDownloaded() {
        start(DownloadState.DOWNLOADING)
        val sheet = sheet()
        val bar = sheet.requireView().findViewById<ProgressBar>(R.id.download_progressBar)
        val seen = mutableListOf<Int>()
        // Samples the bar's progress on every poll until the sheet removes itself.
        waitUntil { seen += bar.progress; !sheet.isAdded }

        // Progress must pass through some value from 1 to 99, never go down, and end at 100.
        assertTrue(seen.any { it in 1..99 })
        assertEquals(seen.sorted(), seen)
        assertEquals(100, seen.last())
        assertEquals(DownloadState.COMPLETED, record()!!.state)
        // The cached entry includes the asset's title.
        assertTrue(cached()!!.contains("Open Sea"))
        // Reopening the sheet for a finished download offers watch on its first button.
        assertEquals("sg.ui.action.watch", sheet().requireView().findViewById<TextView>(R.id.download_osd_btn_1).text)
    }

    @Test
    fun watchOnADownloadedSheetPlaysItAndKeepsTheDownload() {
        start(DownloadState.COMPLETED)
        sheet().click(R.id.download_osd_btn_1)
        var started: Intent? = null
        // Captures the first activity started on the application.
        waitUntil { shadowOf(app).nextStartedActivity?.also { started = it } != null }
        assertEquals(PlayerActivity::class.java.name, started!!.component!!.className)
        // Playing leaves the download's state unchanged.
        assertEquals(DownloadState.COMPLETED, record()!!.state)
    }

    @Test
    fun pauseStopsTheDownloadAndResumeFinishesIt() {
        start(DownloadState.DOWNLOADING)
        val sheet = sheet()
        val button = sheet.requireView().findViewById<TextView>(R.id.download_osd_btn_1)
        sheet.click(R.id.download_osd_btn_1)
        // The pause is confirmed when the first button switches to resume.
        waitUntil { button.text == "sg.ui.action.resume" }
        assertEquals(DownloadState.PAUSED, record()!!.state)
        val paused = engine.progressEvents.value.getValue("m2")
        // After 300 ms of real time and of main-looper time, progress is still the value read at
        // pause, so nothing advanced while paused.
        Thread.sleep(300)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))
        assertEquals(paused, engine.progressEvents.value["m2"])
        assertTrue(paused < 100)

        sheet.click(R.id.download_osd_btn_1)
        // Resume lets the download finish, which closes the sheet as in the first test.
        waitUntil { !sheet.isAdded }
        assertEquals(DownloadState.COMPLETED, record()!!.state)
    }

    @Test
    fun deleteRemovesTheDownloadOnlyOnceConfirmed() {
        start(DownloadState.COMPLETED)
        val sheet = sheet()
        // The second button only asks for confirmation, so the record is still there while the
        // dialog is open.
        sheet.click(R.id.download_osd_btn_2)
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertNotNull(record())

        // The secondary button confirms the deletion.
        dialog.findViewById<View>(ViewIds.secondaryButton)!!.performClick()
        waitUntil { record() == null }
        // Deletion also removes the cached entry.
        assertNull(cached())
        assertFalse(dialog.isShowing)
    }

    @Test
    fun anExpiredLicenceIsOfferedRenewalAndRenewed() {
        // With a licence lifetime of -60 s, the download ends up EXPIRED.
        server.licenceSeconds = -60
        start(DownloadState.EXPIRED)
        val sheet = sheet()
        assertEquals("sg.ui.action.download.renew", sheet.requireView().findViewById<TextView>(R.id.download_osd_btn_1).text)
        // A positive lifetime lets renewal through the first button bring the download back to
        // COMPLETED.
        server.licenceSeconds = 3600
        sheet.click(R.id.download_osd_btn_1)
        waitUntil { record()!!.state == DownloadState.COMPLETED }
    }

    @Test
    fun aRunningDownloadKeepsANotificationThatOpensTheAppAtTheDownload() {
        // Gives the notification key a format so the title can be checked: "Downloading %s" with
        // the title Open Sea becomes "Downloading Open Sea".
        app.translator().update(mapOf("sg.ui.download.apns" to "Downloading %s"))
        start(DownloadState.DOWNLOADING)
        // The service the engine started is built from its intent and given a start command, which
        // makes it post its foreground notification.
        val service = Robolectric.buildService(NorvatorDownloadService::class.java, shadowOf(app).nextStartedService).create().startCommand(0, 1).get()
        shadowOf(Looper.getMainLooper()).idle()

        val notification = shadowOf(service).lastForegroundNotification
        assertEquals("Downloading Open Sea", shadowOf(notification).contentTitle)
        val intent = shadowOf(notification.contentIntent).savedIntent
        // The content intent reopens the app at the splash screen, with data that ends in the
        // asset id m2.
        assertEquals(SplashActivity::class.java.name, intent.component!!.className)
        assertEquals("nl.streamgroup.telesat://download/m2", intent.dataString)
    }

    @Test
    fun theSheetIsDismissedRatherThanRestoredWhenTheActivityIsRecreated() {
        start(DownloadState.COMPLETED)
        sheet()
        // After recreation, the new activity has no fragment under the download tag, so the sheet
        // is not restored.
        controller.recreate()
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(controller.get().supportFragmentManager.findFragmentByTag("download"))
    }

    @Test
    fun onMobileDataWithWifiOnlySetTheDownloadIsBlocked() {
        // With wifi-only set and the network marked cellular in init, the download button shows
        // the cellular dialog instead of downloading.
        prefs.downloadOnWifiOnly = true
        openDetails()
        clickDownload()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals("sg.ui.download.cellular.osd.desc", dialog.findViewById<TextView>(android.R.id.message)!!.text)
        assertNull(record())
    }

    @Test
    fun anAssetWithoutEntitlementGetsNoLicenceAndIsNotDownloaded() = runBlocking {
        // UNDISPATCHED starts collecting before download() runs, so the failure notification
        // cannot be missed.
        val next = async(start = CoroutineStart.UNDISPATCHED) { engine.notificationEvents.first() }
        // For m1, download() is expected to return false and store no record.
        assertFalse(engine.download(DownloadMetadata("m1", "The Long Road", null, "vod", null)))
        assertNull(record())
        assertEquals(DownloadNotification.Kind.FAILED, next.await().kind)
    }
}
