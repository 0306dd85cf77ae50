package assetbutton

import androidx.media3.common.util.UnstableApi
import app.norvator.tv.norvator.model.tvapi.CurrentAssetInfo
import app.norvator.tv.norvator.model.tvapi.ShortAsset
import app.pvr.PvrVariant
import details.DetailsComponent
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
        viewModel.initPvr("details")
        viewModel.removeRecording(viewModel.currentAssetItem()!!)
        prefs.setSupportedPvrVariants(listOf(PvrVariant.NPVR))
        viewModel.initPvr("details")
        viewModel.removeRecording(viewModel.currentAssetItem()!!)
        waitFor { viewModel.getRecordedAssets().value?.get("p1") != null }
        assertEquals(1, server.requests.count { it == "POST /assets/p1/record" })
    }
}
