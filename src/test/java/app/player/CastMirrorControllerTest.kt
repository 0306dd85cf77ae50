/*
 * Checks that mirroring an asset loads it on a connected cast device at the given position with a
 * mirror token, and that seekBy moves the device position by its delta. The controller comes from
 * the factory's providers. Its ChromecastPlayerController runs in a MainScope, which tearDown
 * cancels along with clearing the static session.
 */
package app.player

import android.os.Looper
import app.norvator.tv.norvator.model.tvapi.ShortAsset
import app.player.cast.CastPlayback
import app.player.cast.CastPlaybackStandIn
import app.player.cast.ChromecastPlayerController
import cast.CastDeviceRepository
import devices.Transaction
import flavor.FlavorConstants
import java.time.Duration
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.runBlocking
import mirror.MirrorHandler
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import server.WithStandIn

@RunWith(RobolectricTestRunner::class)
class CastMirrorControllerTest : WithStandIn() {
    private val scope = MainScope()

    @After
    fun tearDown() {
        scope.cancel()
        CastPlaybackStandIn.session = null
    }

    @Test
    fun castingLoadsTheAssetOnTheCastDeviceAndSeekByMovesByItsDelta() {
        val device = CastPlaybackStandIn.connect("Living room TV")
        val tvApi = webRequest().tvApi()
        val mirror = MirrorHandler(tvApi, prefs)
        val devices = CastDeviceRepository()
        val castMirrorController = CastMirrorControllerFactory.create({ mirror }, { app }, { null }, { FlavorConstants(app) },
            { ChromecastPlayerController(scope, mirror, Transaction(tvApi), devices, prefs) { CastPlayback.current(app) } }).get()
        runBlocking { castMirrorController.mirror(ShortAsset().apply { id = "m2" }, false, 60_000L, devices) }
        // Idles in 100 ms steps while waiting, so the controller's coroutines on the main scope
        // get to run.
        waitFor { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); device.contentId != null }
        assertEquals("m2", device.contentId)
        assertEquals(60_000L, device.position)
        // The custom data sent to the device carries a token that starts with "mirror-".
        assertTrue(device.customData!!.getString("mirrorToken").startsWith("mirror-"))
        assertEquals("Living room TV", devices.getConnectedDeviceName())
        castMirrorController.controller.seekBy(10_000L)
        // 60000 ms start plus a 10000 ms delta gives 70000.
        assertEquals(70_000L, device.position)
    }
}
