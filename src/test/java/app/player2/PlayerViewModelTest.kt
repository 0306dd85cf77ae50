package app.player2

import android.os.Looper
import app.norvator.tv.norvator.ExApplication
import app.norvator.tv.norvator.model.login.PairHash
import app.norvator.tv.norvator.model.tvapi.response.SeriesInfo
import app.norvator.tv.norvator.player.ui.PlayerActivity
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import server.StandInServer

@RunWith(RobolectricTestRunner::class)
class PlayerViewModelTest {
    private val server = StandInServer().start()
    private val viewModel: PlayerViewModel

    init {
        System.setProperty("server.url", server.url)
        viewModel = Robolectric.buildActivity(PlayerActivity::class.java).get().apply { inject() }.playerViewModel
    }

    @After
    fun tearDown() {
        server.stop()
        System.clearProperty("server.url")
    }

    @Test
    fun markingAFavouriteTwiceAddsItThenRemovesIt() = runBlocking {
        assertTrue(viewModel.markFavourite("player", "ch1", "News One"))
        assertTrue(viewModel.containsFavourite("ch1"))
        assertFalse(viewModel.markFavourite("player", "ch1", "News One"))
        assertFalse(viewModel.containsFavourite("ch1"))
    }

    @Test
    fun bingeWatchingOffersTheNextEpisodeElseSuggestions() = runBlocking {
        viewModel.loadBingeWatching("e1", SeriesInfo("s1", "Harbour Town"), "")
        assertEquals("e2", viewModel.getBingeWatchingInfo()!!.asset.id)
        assertNull(viewModel.getSuggestions())
        viewModel.resetStates()
        viewModel.loadBingeWatching("m2", SeriesInfo("m2", null), "")
        assertNull(viewModel.getBingeWatchingInfo())
        assertFalse(viewModel.getSuggestions()!!.assets.any { it.id == "m2" })
    }

    @Test
    fun logoutRemovesThisDeviceThenForgetsThePairing() {
        val prefs = ExApplication.dataProvider.sharedPrefs()
        prefs.savePairing(PairHash("42", "pair-secret-42"), 0)
        viewModel.performLogout()
        for (i in 0 until 200) {
            shadowOf(Looper.getMainLooper()).idle()
            if (prefs.getUniqueId() == null) break
            Thread.sleep(25)
        }
        assertTrue("DELETE /devices/42" in server.requests)
        assertNull(prefs.getUniqueId())
    }
}
