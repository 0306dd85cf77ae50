/*
 * Exercises the player view model against the test server without a playing activity: favourites,
 * the binge-watching choice, the expert-mode search and logout. The view model is taken from an
 * unstarted PlayerActivity whose dependencies are injected by hand and whose player controller is
 * released at once. Each test shares that one view model instance.
 */
package app.player2

import app.norvator.tv.norvator.model.tvapi.response.SeriesInfo
import app.norvator.tv.norvator.player.ui.PlayerActivity
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import server.WithStandIn

@RunWith(RobolectricTestRunner::class)
class PlayerViewModelTest : WithStandIn() {
    private val viewModel = Robolectric.buildActivity(PlayerActivity::class.java).get().apply { inject(); playerController.release() }.playerViewModel

    @Test
    fun markingAFavouriteTwiceAddsItThenRemovesIt() = runBlocking {
        // markFavourite toggles: it returns true when the item is added and false when it is
        // removed.
        assertTrue(viewModel.markFavourite("player", "ch1", "News One"))
        assertTrue(viewModel.containsFavourite("ch1"))
        assertFalse(viewModel.markFavourite("player", "ch1", "News One"))
        assertFalse(viewModel.containsFavourite("ch1"))
    }

    @Test
    fun bingeWatchingOffersTheNextEpisodeElseSuggestions() = runBlocking {
        // Episode e1 of series s1 has a next episode, e2, so no suggestions are loaded.
        viewModel.loadBingeWatching("e1", SeriesInfo("s1", "Harbour Town"), "")
        assertEquals("e2", viewModel.getBingeWatchingInfo()!!.asset.id)
        assertNull(viewModel.getSuggestions())
        // Resets state so the second load does not see the first one's result.
        viewModel.resetStates()
        // m2 has no next episode, so suggestions come instead, and they never include m2 itself.
        viewModel.loadBingeWatching("m2", SeriesInfo("m2", null), "")
        assertNull(viewModel.getBingeWatchingInfo())
        assertFalse(viewModel.getSuggestions()!!.assets.any { it.id == "m2" })
    }

    @Test
    fun theExpertModeQueryPublishesTheAssetsItFinds() = runBlocking {
        // The trailing space is part of the query, and the four episodes are what it finds.
        val found = viewModel.loadExpertModeSuggestions("Harbour Town ")
        assertEquals(listOf("e1", "e2", "e3", "e4"), found!!.assets.map { it.id })
        assertEquals(found, viewModel.getExpertModeQueryState().value)
    }

    @Test
    fun logoutRemovesThisDeviceThenForgetsThePairing() {
        pairTheDevice()
        // Logout completes asynchronously, so the test waits for the unique id to clear before
        // checking that this device's DELETE was sent.
        viewModel.performLogout()
        waitFor { prefs.getUniqueId() == null }
        assertTrue("DELETE /devices/42" in server.requests)
        assertNull(prefs.getUniqueId())
    }
}
