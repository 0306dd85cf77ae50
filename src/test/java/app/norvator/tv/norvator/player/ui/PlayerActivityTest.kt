/*
 * Drives PlayerActivity under Robolectric against the server that WithStandIn supplies. The tests
 * check what the player loads, which dialogs it shows and what it returns on back. Each test opens
 * the player through play(), which borrows an unstarted activity's view model to build the intent
 * the details page would build. It then uses waitFor until the player or a dialog settles. The
 * cast test connects a device through the static CastPlaybackStandIn.session, so tearDown clears
 * it after every test to keep that connection out of later tests.
 */
package app.norvator.tv.norvator.player.ui

import android.app.Activity
import android.net.Uri
import android.os.Looper
import android.view.View
import android.widget.LinearLayout
import androidx.media3.common.C
import androidx.media3.common.Format
import androidx.media3.common.Player
import androidx.media3.common.TrackGroup
import androidx.media3.common.Tracks
import app.norvator.tv.norvator.model.bookmarks.BookmarksUpdateRequest
import app.norvator.tv.norvator.model.player.PlayerStartingPoint
import app.norvator.tv.norvator.model.tvapi.EpisodeAsset
import app.di.ViewIds
import app.player.cast.CastPlaybackStandIn
import cast.CastState
import kh.TrackOptionView
import kotlinx.coroutines.runBlocking
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import player.error.PlayerResultContract
import server.WithStandIn

@RunWith(RobolectricTestRunner::class)
class PlayerActivityTest : WithStandIn() {
    @After
    fun tearDown() {
        // The session is static, so without this reset a connected device would carry over into
        // the next test.
        CastPlaybackStandIn.session = null
    }

    /** Opens the player as the details page does, with the intent the view model builds. */
    private fun play(assetId: String, startingPoint: PlayerStartingPoint = PlayerStartingPoint.AUTOSTART, series: String? = null, rating: Int? = null): PlayerActivity {
        // The series id lets the end-of-playback test find a next episode, and the rating lets the
        // parental test go above the profile's level.
        val asset = EpisodeAsset().apply { id = assetId; seriesId = series; pgLevel = rating }
        // The first activity is only built, not created, so inject() is called by hand and its
        // controller is released at once, since only its view model is used. runBlocking is needed
        // because createPlayerIntent suspends.
        val intent = runBlocking { Robolectric.buildActivity(PlayerActivity::class.java).get().apply { inject(); playerController.release() }.playerViewModel.createPlayerIntent(asset, null, startingPoint, isFreshActivityStart = true) }
        return Robolectric.buildActivity(PlayerActivity::class.java, intent).setup().get()
    }

    @Test
    fun playsTheMediaUrlWithTheLicenceUrlAndTheRenewedHeartbeatToken() {
        val player = play("m2").player
        waitFor { player.currentMediaItem != null }
        val item = player.currentMediaItem!!.localConfiguration!!
        assertEquals(Uri.parse("${server.url}media/m2.mpd"), item.uri)
        // The media URL and the licence URL both come from the server: media/<id>.mpd for the
        // stream, and /licence for DRM.
        val licence = item.drmConfiguration!!.licenseUri!!
        assertEquals("/licence", licence.path)
        // The licence query must carry the newest heartbeat token the server issued. A count of
        // two shows a token was renewed before playback.
        assertEquals(server.heartbeatTokens.last(), licence.getQueryParameter("heartbeattoken"))
        assertEquals(2, server.heartbeatTokens.size)
    }

    @Test
    fun resumeStartsAtTheBookmark() {
        // The bookmark is saved through the API first, so RESUME has a stored position of 120000
        // ms to start from.
        runBlocking { webRequest().tvApi().updateBookmarks(BookmarksUpdateRequest("e1", null, 120_000L)) }
        val player = play("e1", PlayerStartingPoint.RESUME).player
        waitFor { player.currentMediaItem != null }
        assertEquals(120_000L, player.currentPosition)
    }

    @Test
    fun theNextEpisodePlaysAtTheEnd() {
        server.grantEntitlement("e2")
        val activity = play("e1", series = "s1")
        waitFor { activity.player.currentMediaItem != null }
        // Calls the listener directly, as if the media had reached its end. e2 was entitled above,
        // so the next episode is allowed to play.
        activity.onPlaybackStateChanged(Player.STATE_ENDED)
        waitFor { activity.player.currentMediaItem?.mediaId == "e2" }
        assertEquals(Uri.parse("${server.url}media/e2.mpd"), activity.player.currentMediaItem!!.localConfiguration!!.uri)
    }

    @Test
    fun anAssetNotInTheOffersShowsTheUpsellDialogWithOnlyClose() {
        val activity = play("m1")
        waitFor { ShadowDialog.getLatestDialog()?.isShowing == true }
        val dialog = ShadowDialog.getLatestDialog()
        // The subtitle joins the error key with its code in brackets. Only the secondary (close)
        // button is visible, and the player stays empty.
        assertEquals("sg.ui.error.not_in_offer (952)", dialog.findViewById<android.widget.TextView>(ViewIds.subtitle).text.toString())
        assertEquals(View.GONE, dialog.findViewById<View>(ViewIds.primaryButton).visibility)
        assertEquals(View.VISIBLE, dialog.findViewById<View>(ViewIds.secondaryButton).visibility)
        assertTrue(activity.player.currentMediaItem == null)
    }

    @Test
    fun anAssetRatedAboveTheProfileAsksForThePinUnlessItWasJustGiven() {
        val activity = play("m2", rating = 16)
        waitFor { ShadowDialog.getLatestDialog()?.isShowing == true }
        assertTrue("sg.ui.error.parental.pin" in ShadowDialog.getLatestDialog().findViewById<android.widget.TextView>(android.R.id.message).text)
        assertTrue(activity.player.currentMediaItem == null)
        // Marks that the PIN was just given, so the second open of the same asset rated 16 skips
        // the prompt and plays.
        prefs.markPinGraceTime()
        val player = play("m2", rating = 16).player
        waitFor { player.currentMediaItem != null }
    }

    @Test
    fun pickingASubtitleTrackChangesThePlayersSelection() {
        val activity = play("m2")
        val audio = TrackGroup(Format.Builder().setId("a1").setLanguage("en").setSampleMimeType("audio/mp4a-latm").build())
        val text = TrackGroup(Format.Builder().setId("t1").setLanguage("nl").setSampleMimeType("text/vtt").build())
        // Reports one selected English audio group and one unselected Dutch text group, as the
        // player would report them.
        activity.onTracksChanged(Tracks(listOf(Tracks.Group(audio, false, intArrayOf(C.FORMAT_HANDLED), booleanArrayOf(true)),
            Tracks.Group(text, false, intArrayOf(C.FORMAT_HANDLED), booleanArrayOf(false)))))
        val subtitles = activity.findViewById<LinearLayout>(nl.streamgroup.telesat.R.id.subtitles_container)
        (1 until subtitles.childCount).map { subtitles.getChildAt(it) as TrackOptionView }.first { it.tag == "t1" }.performClick()
        waitFor { activity.player.trackSelectionParameters.preferredTextLanguages.isNotEmpty() }
        assertEquals(listOf("nl"), activity.player.trackSelectionParameters.preferredTextLanguages)
        // Picking the subtitle makes Dutch the preferred text language while leaving text tracks
        // enabled.
        assertFalse(C.TRACK_TYPE_TEXT in activity.player.trackSelectionParameters.disabledTrackTypes)
    }

    @Test
    fun theCastButtonCastsTheAssetFromItsPositionAndPausesThePlayer() {
        val device = CastPlaybackStandIn.connect("Living room TV")
        // A connected device plus the not-connected state means devices are available, which is
        // the condition under which the cast icon shows.
        app.castState.value = CastState.STATE_NOT_CONNECTED
        val activity = play("m2")
        waitFor { activity.player.currentMediaItem != null }
        assertTrue(activity.findViewById<View>(ViewIds.castIcon).isShown)
        activity.findViewById<View>(ViewIds.castIcon).performClick()
        // Advances the main looper in 100 ms steps inside the wait, so posted cast work runs until
        // the device reports its content.
        waitFor { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); device.contentId != null }
        assertEquals("m2", device.contentId)
        assertFalse(activity.player.playWhenReady)
    }

    @Test
    fun backReturnsTheAssetShownAsTheContractParsesIt() {
        val activity = play("m2")
        // Back must finish with RESULT_OK and an intent that PlayerResultContract parses back to
        // the asset that was playing.
        activity.onBackPressed()
        val result = shadowOf(activity)
        assertEquals(Activity.RESULT_OK, result.resultCode)
        assertEquals("m2", PlayerResultContract().parseResult(result.resultCode, result.resultIntent).currentAssetInfo!!.asset.id)
    }
}
