package assetbutton

import android.os.Looper
import androidx.media3.common.util.UnstableApi
import app.norvator.tv.norvator.model.player.PlayerStartingPoint
import app.norvator.tv.norvator.model.tvapi.CurrentAssetInfo
import app.norvator.tv.norvator.model.tvapi.ShortAsset
import app.norvator.tv.norvator.player.ui.PlayerActivity
import app.pvr.PvrVariant
import details.DetailsComponent
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import rent.RentResultFailure
import server.StandInServer

@UnstableApi
@RunWith(RobolectricTestRunner::class)
class DetailsViewModelTest {
    private val server = StandInServer().start()
    private val component = run {
        System.setProperty("server.url", server.url)
        DetailsComponent(RuntimeEnvironment.getApplication())
    }
    private val viewModel = component.detailsViewModel()

    @After
    fun tearDown() {
        server.stop()
        System.clearProperty("server.url")
    }

    /** Runs the main looper until the condition holds, while the stand-in answers. */
    private fun <T> awaitValue(read: () -> T?): T {
        repeat(500) {
            shadowOf(Looper.getMainLooper()).idle()
            read()?.let { return it }
            Thread.sleep(10)
        }
        throw AssertionError("no value")
    }

    private fun open(id: String) = viewModel.switchAsset(CurrentAssetInfo(ShortAsset().apply { this.id = id }, false, null, true), false)

    private fun button() = awaitValue { viewModel.buttonModel.value }

    @Test
    fun openingAMovieShowsItsDetailsUpsellRentDealAndPagedRelatedRow() {
        open("m1")
        assertEquals("The Long Road", awaitValue { viewModel.currentAssetItem() }.title)
        assertEquals("Upsell", button().buttonTypeName)
        assertTrue(awaitValue { viewModel.rentModel.value?.get() }.shouldShowRentOption)
        val related = awaitValue { viewModel.getRelatedRows().value.firstOrNull() }
        assertEquals(5, related.nextAssetsModel.assets.size)
        var loaded = false
        viewModel.loadRelatedRow(related) { loaded = true }
        awaitValue { loaded.takeIf { it } }
        assertEquals(6, viewModel.getRelatedRows().value.single().nextAssetsModel.assets.size)
    }

    @Test
    fun seriesShowsItsFirstEpisodeToResumeAndOneRowPerSeason() {
        server.grantEntitlement("e1")
        open("s1")
        assertEquals("e1", awaitValue { viewModel.episode.value }.id)
        assertTrue(button().showProgress)
        val seasons = awaitValue { viewModel.getEpisodeRows().value.takeIf { it.size == 2 } }
        assertEquals(listOf("e4"), seasons[1].nextAssetsModel.assets.map { it.id })
    }

    @Test
    fun playStartsThePlayerOnTheEpisode() {
        open("e2")
        val info = awaitValue { viewModel.getCurrentAsset().value?.get() }
        awaitValue { viewModel.episode.value }
        viewModel.playCurrentAsset(info, PlayerStartingPoint.AUTOSTART)
        val intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(PlayerActivity::class.java.name, intent.component!!.className)
        assertEquals("e2", (intent.getSerializableExtra(PlayerActivity.EXTRA_ASSET) as ShortAsset).id)
    }

    @Test
    fun rentWithoutPaymentStaysRefused() {
        open("m1")
        val rentModel = awaitValue { viewModel.rentModel.value?.get() }
        val result = runBlocking { viewModel.rentAsset(RuntimeEnvironment.getApplication(), rentModel) }
        assertTrue(result is RentResultFailure)
        assertTrue("POST /assets/m1/rent/rent48h" in server.requests)
        assertFalse(viewModel.rentModel.value!!.get()!!.isRented)
    }

    @Test
    fun reminderAndBookmarkTogglesReachTheServer() {
        val asset = ShortAsset().apply { id = "m1"; title = "The Long Road" }
        viewModel.toggleReminder(asset, "details")
        assertEquals(listOf("m1"), awaitValue { viewModel.getReminders().value!!.takeIf { it.isNotEmpty() } })
        assertEquals("sg.ui.notification.reminder.added", viewModel.getNotification().value)
        viewModel.toggleReminder(asset, "details")
        awaitValue { viewModel.getReminders().value!!.takeIf { it.isEmpty() } }
        viewModel.addBookmark(asset, "details")
        assertEquals("m1", awaitValue { viewModel.getBookmarks().value!!.firstOrNull() }.id)
        viewModel.removeBookmark(asset, "details")
        awaitValue { viewModel.getBookmarks().value!!.takeIf { it.isEmpty() } }
    }

    @Test
    fun recordingNeedsTheNpvrFeature() {
        open("p1")
        awaitValue { viewModel.currentAssetItem() }
        viewModel.initPvr("details")
        viewModel.removeRecording(viewModel.currentAssetItem()!!)
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(server.requests.any { it.contains("record") })
        component.sharedPrefs.setSupportedPvrVariants(listOf(PvrVariant.NPVR))
        viewModel.initPvr("details")
        viewModel.removeRecording(viewModel.currentAssetItem()!!)
        assertTrue(awaitValue { viewModel.getRecordedAssets().value!!["p1"] }.isRecording)
        assertTrue("POST /assets/p1/record" in server.requests)
    }

    @Test
    fun trailerMediaUrlComesFromTheServer() {
        val url = runBlocking { viewModel.fetchMediaUrl(ShortAsset().apply { id = "m2" }) }
        assertTrue(url!!.url!!.endsWith("/media/m2/trailer.mp4"))
    }
}
