package app.player

import android.os.Looper
import app.norvator.tv.norvator.ExApplication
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
import network.WebRequest
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import server.StandInServer

@RunWith(RobolectricTestRunner::class)
class CastMirrorControllerTest {
    private val server = StandInServer().start()
    private val app = RuntimeEnvironment.getApplication()
    private val scope = MainScope()

    init {
        System.setProperty("server.url", server.url)
    }

    @After
    fun tearDown() {
        scope.cancel()
        CastPlaybackStandIn.session = null
        server.stop()
        System.clearProperty("server.url")
    }

    @Test
    fun castingLoadsTheAssetOnTheCastDeviceAndSeekByMovesByItsDelta() {
        val device = CastPlaybackStandIn.connect("Living room TV")
        val tvApi = WebRequest(FlavorConstants(app)).tvApi()
        val prefs = ExApplication.dataProvider.sharedPrefs()
        val mirror = MirrorHandler(tvApi, prefs)
        val devices = CastDeviceRepository()
        val castMirrorController = CastMirrorControllerFactory.create({ mirror }, { app }, { null }, { FlavorConstants(app) },
            { ChromecastPlayerController(scope, mirror, Transaction(tvApi), devices, prefs) { CastPlayback.current(app) } }).get()
        runBlocking { castMirrorController.mirror(ShortAsset().apply { id = "m2" }, false, 60_000L, devices) }
        for (i in 0 until 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            if (device.contentId != null) break
            Thread.sleep(20)
        }
        assertEquals("m2", device.contentId)
        assertEquals(60_000L, device.position)
        assertTrue(device.customData!!.getString("mirrorToken").startsWith("mirror-"))
        assertEquals("Living room TV", devices.getConnectedDeviceName())
        castMirrorController.controller.seekBy(10_000L)
        assertEquals(70_000L, device.position)
    }
}
