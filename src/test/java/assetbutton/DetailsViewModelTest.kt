package assetbutton

import android.os.Looper
import androidx.media3.common.util.UnstableApi
import app.norvator.tv.norvator.model.tvapi.CurrentAssetInfo
import app.norvator.tv.norvator.model.tvapi.ShortAsset
import details.DetailsComponent
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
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

    @Test
    fun recordingNeedsTheNpvrFeature() {
        open("p1")
        awaitValue { viewModel.currentAssetItem() }
        viewModel.initPvr("details")
        viewModel.removeRecording(viewModel.currentAssetItem()!!)
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(server.requests.any { it.contains("record") })
    }
}
