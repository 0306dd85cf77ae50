package assetbutton

import android.os.Looper
import androidx.media3.common.util.UnstableApi
import app.norvator.tv.norvator.model.tvapi.CurrentAssetInfo
import app.norvator.tv.norvator.model.tvapi.ShortAsset
import details.DetailsComponent
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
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
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(server.requests.any { it.contains("record") })
    }
}
