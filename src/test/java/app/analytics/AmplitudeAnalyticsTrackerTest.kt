/*
 * Checks the events the analytics tracker hands to the Amplitude client by reading them back from
 * the client's own event database. Before each test a unique start marker is logged. sent() logs
 * the matching end marker, polls the database until that marker is stored, and returns only the
 * events in between, with their properties as maps. Each tracker is built over fresh preferences,
 * with a pairing saved unless the test asks for a logged-out one.
 */
package app.analytics

import amplitude.AmplitudeParams
import android.database.sqlite.SQLiteOpenHelper
import app.amplitude.AmplitudeSessionHandler
import app.analytics2.TrackerAnalyticsEvents
import app.norvator.tv.norvator.model.login.PairHash
import app.norvator.tv.norvator.model.tvapi.AssetType
import app.norvator.tv.norvator.model.tvapi.EpisodeAsset
import app.norvator.tv.norvator.model.tvapi.ShortAsset
import app.prefs.PreferenceSettings
import com.amplitude.api.Amplitude
import com.amplitude.api.AmplitudeClient
import flavor.FlavorConstants
import java.util.UUID
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class AmplitudeAnalyticsTrackerTest {

    private val app = RuntimeEnvironment.getApplication()
    private val session = AmplitudeSessionHandler()

    /**
     * The SDK's client is one per process and keeps the database of the first application that set it up, so the
     * events are read from the client's own database. Offline, it uploads (and so deletes) nothing meanwhile.
     */
    private val amplitude = Amplitude.getInstance().setOffline(true)
    /**
     * The client keeps its database helper in a private field, so the field is read by reflection
     * and the stored rows are queried directly.
     */
    private val database = AmplitudeClient::class.java.getDeclaredField("dbHelper").apply { isAccessible = true }
        .get(amplitude) as SQLiteOpenHelper

    /** This test's own markers: the client's queue outlives a test, and Robolectric drops what is left in it. */
    private val start = "test_start_${UUID.randomUUID()}"
    /**
     * A UUID's text is hex digits and dashes, so only the prefix contains "start":
     * "test_start_<uuid>" becomes "test_end_<uuid>".
     */
    private val end = start.replace("start", "end")

    /**
     * Runs before each test, so the start marker comes before every event the test causes.
     */
    @Before
    fun logTheStart() = amplitude.logEvent(start)

    private fun tracker(loggedIn: Boolean = true): AmplitudeAnalyticsTracker {
        val prefs = PreferenceSettings(app, FlavorConstants(app))
        // With a pairing saved the tracker sends events. Without one, nothingIsSentWhileLoggedOut
        // expects it to store nothing.
        if (loggedIn) prefs.savePairing(PairHash("42", "abcd"), 0)
        return AmplitudeAnalyticsTracker(prefs, session)
    }

    /**
     * The episode fills every field the expected properties read, including two genres and a
     * numeric episode number.
     */
    private val episode = EpisodeAsset().apply {
        id = "e1"; title = "Pilot"; type = AssetType.VOD; owner = "Studio"; genres = listOf("Drama", "Crime")
        seriesTitle = "The Show"; seriesSeason = "2"; seriesEpisode = 5; trailer = true
    }

    /**
     * These extra parameters are expected to be merged into the event's properties as feed_name.
     */
    private val feed = object : AmplitudeParams {
        override val params = mapOf("feed_name" to "Top 10")
    }

    /** Under the database's lock, as the SDK closes it after each of its own uses. */
    private fun stored() = synchronized(database) {
        database.readableDatabase.rawQuery("SELECT event FROM events ORDER BY id", null).use {
            // Reads rows until the cursor runs out, parsing each event column as JSON. use closes
            // the cursor.
            generateSequence { if (it.moveToNext()) JSONObject(it.getString(0)) else null }.toList()
        }
    }.map { it.getString("event_type") to it.getJSONObject("event_properties") }

    /**
     * The events stored between this test's start marker and an end marker logged now: the SDK stores them in order on
     * its own thread, so once the end marker is stored, so are they.
     */
    private fun sent(): List<Pair<String, Map<String, Any?>>> {
        amplitude.logEvent(end)
        val until = System.currentTimeMillis() + 10_000
        while (true) {
            val events = stored()
            // dropWhile and then drop(1) remove everything up to and including the start marker,
            // and takeWhile stops before the end marker. For example, [an earlier test's event,
            // start, play, details, end] gives [play, details]. JSONObject.NULL becomes null so
            // that missing values compare as Kotlin nulls.
            if (events.any { (name) -> name == end }) return events.dropWhile { (name) -> name != start }.drop(1)
                .takeWhile { (name) -> name != end }
                .map { (name, params) -> name to params.keys().asSequence().associateWith { params.get(it).takeUnless { it == JSONObject.NULL } } }
            // Polls every 20 ms for up to ten seconds, so a marker that is never stored fails the
            // test instead of hanging it.
            check(System.currentTimeMillis() < until) { "events not stored" }
            Thread.sleep(20)
        }
    }

    @Test
    fun playAndDetailsEventsCarryTheEpisodeWhileLoggedIn() {
        val tracker = tracker()
        tracker.trackFavouriteToggle(episode, "Home", "true", feed)
        tracker.trackAssetFavourite(episode, "false", feed, null, isFromSearch = true)

        // Destructuring throws if fewer than two events were stored. The events are expected in
        // call order.
        val (play, details) = sent()
        assertEquals("play", play.first)
        // Every value is sent as a string and some are normalised: prev_page "Home" becomes
        // "home", type VOD becomes "vod", the genre list is joined as "Drama,Crime" and episode 5
        // becomes "5". The feed's feed_name is added as well.
        assertEquals(
            mapOf(
                "content_title" to "Pilot", "prev_page" to "home", "content_type" to "vod", "content_id" to "e1",
                "content_owner" to "Studio", "series_title" to "The Show", "episode_number" to "5",
                "season_number" to "2", "genre" to "Drama,Crime", "is_favourite" to "true", "feed_name" to "Top 10"
            ),
            play.second
        )
        assertEquals("content_details_viewed", details.first)
        assertEquals("2", details.second["season_number"])
        assertEquals("5", details.second["episode_number"])
        assertEquals("true", details.second["trailer"])
        // is_from_search stays a boolean, unlike the string flags above.
        assertEquals(true, details.second["is_from_search"])
    }

    @Test
    fun namedEventsFromTheAppHooksReachTheTrackerWithTheirNameAdjusted() {
        val events = TrackerAnalyticsEvents(tracker())
        // The double underscore in page__shown is collapsed to one. eventAssetPlay with a null
        // third argument is expected to store nothing, since only two events come back.
        events.event("page__shown", mapOf("page" to "home"))
        events.eventSearch("news")
        events.eventAssetPlay("home", "Pilot", null)

        assertEquals(
            listOf("page_shown" to mapOf("page" to "home"), "search_action" to mapOf("search_query" to "news")),
            sent()
        )
    }

    @Test
    fun nothingIsSentWhileLoggedOut() {
        val tracker = tracker(loggedIn = false)
        // Without a pairing, neither a plain event nor an asset view is stored.
        tracker.trackEvent("menu", null)
        tracker.trackAssetView(episode, feed)

        assertTrue(sent().isEmpty())
    }

    @Test
    fun anAssetWithoutASeasonSendsNoSeason() {
        tracker().trackAssetView(ShortAsset().apply { id = "m1"; title = "Film" }, null)

        val (name, params) = sent().single()
        assertEquals("content_trailer_selected", name)
        // The key is stored with a JSON null, which sent() maps to null. Both checks are needed to
        // tell this from a key that is missing.
        assertTrue(params.containsKey("season_number"))
        assertNull(params["season_number"])
    }
}
