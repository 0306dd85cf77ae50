/*
 * Checks DetailsViewModel against the test server in two ways. Recording reaches the server only
 * once the NPVR variant is among the supported ones. The player handed to the view model also does
 * not keep the model alive after its ViewModelStore is cleared. Calls on the model start server
 * work on other threads, so each check waits with waitFor while the main looper runs.
 */
package assetbutton

import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import androidx.media3.common.util.UnstableApi
import androidx.media3.exoplayer.ExoPlayer
import app.norvator.tv.norvator.model.tvapi.CurrentAssetInfo
import app.norvator.tv.norvator.model.tvapi.ShortAsset
import app.pvr.PvrVariant
import details.DetailsComponent
import java.lang.ref.WeakReference
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import server.WithStandIn

@UnstableApi
@RunWith(RobolectricTestRunner::class)
class DetailsViewModelTest : WithStandIn() {
    private val viewModel = DetailsComponent(app).detailsViewModel()

    @Test
    fun recordingNeedsTheNpvrFeature() {
        viewModel.switchAsset(CurrentAssetInfo(ShortAsset().apply { id = "p1" }, false, null, true), false)
        waitFor { viewModel.currentAssetItem() != null }
        // No PVR variant is set yet, so this first initPvr and removeRecording pass must send
        // nothing. The final count of exactly one record request proves that.
        viewModel.initPvr("details")
        viewModel.removeRecording(viewModel.currentAssetItem()!!)
        // Enabling NPVR and calling initPvr again is what lets the second removeRecording reach
        // the server.
        prefs.setSupportedPvrVariants(listOf(PvrVariant.NPVR))
        viewModel.initPvr("details")
        viewModel.removeRecording(viewModel.currentAssetItem()!!)
        // The test waits until the recorded map holds p1 before counting, so the request has
        // already arrived.
        waitFor { viewModel.getRecordedAssets().value?.get("p1") != null }
        assertEquals(1, server.requests.count { it == "POST /assets/p1/record" })
    }

    @Test
    fun theInjectedPlayerLetsGoOfAClearedViewModel() {
        val (player, cleared) = clearedViewModel()
        // Garbage is collected on every poll until the weak reference empties. If anything still
        // held the view model, the wait would time out.
        waitFor { System.gc(); cleared.get() == null }
        // The player outlives the cleared model, so the test releases it itself.
        player.release()
    }

    /** A view model made as the details page makes it, then cleared, and the player it was given. */
    private fun clearedViewModel(): Pair<ExoPlayer, WeakReference<DetailsViewModel>> {
        val store = ViewModelStore()
        val viewModel = ViewModelProvider(store, DetailsComponent(app).viewModelFactory)[DetailsViewModel::class.java]
        // Only the weak reference and the player leave this function, so no local in the test
        // still points at the model once the store is cleared.
        return (viewModel.player to WeakReference(viewModel)).also { store.clear() }
    }
}
