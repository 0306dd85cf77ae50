/*
 * Drives the main TV API screen under Robolectric against the test server, with pages of at most
 * two assets. The tests check the discovery rows, row paging, tile and button clicks, and row
 * reloads. The device is paired in the init block, before any test builds the screen, and the
 * h2000dp qualifier gives a tall window so every row is laid out and shown. views() walks the view
 * tree collecting shown views of one type, and texts(), text() and walls() build on it to read
 * what a user would see. Reload tests count entries in server.requests to know when a row's page
 * has been asked for.
 */
package app.norvator.tv.norvator.tvapi

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.di.ViewIds
import app.discovery.row.AssetRowView
import app.norvator.tv.norvator.login.LoginActivity
import app.norvator.tv.norvator.model.recording.RecordingUpdateRequest
import app.norvator.tv.norvator.model.tvapi.DeletableType
import app.norvator.tv.norvator.model.tvapi.ShortAsset
import app.norvator.tv.norvator.model.tvapi.ViewState
import app.norvator.tv.norvator.player.ui.PlayerActivity
import base.HomeFragment
import details.DetailsFragment
import java.time.Duration
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import server.WithStandIn

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h2000dp")
class TVApiMainActivityTest : WithStandIn(maxPageSize = 2) {
    /**
     * Lazy, so the client is built on first use, after the device was paired in init.
     */
    private val tvApi by lazy { webRequest().tvApi() }

    init {
        pairTheDevice()
    }

    private fun start() = Robolectric.buildActivity(TVApiMainActivity::class.java).setup().get()

    /**
     * Recursive walk. A view is kept when it is of the type and shown, then each child of a
     * ViewGroup is searched in order, so results come in layout order. isShown also checks
     * ancestors, so views under a hidden parent are left out.
     */
    private fun <T : View> views(view: View, type: Class<T>): List<T> =
        (if (type.isInstance(view) && view.isShown) listOf(type.cast(view)!!) else emptyList()) +
            ((view as? ViewGroup)?.let { group -> (0 until group.childCount).flatMap { views(group.getChildAt(it), type) } } ?: emptyList())

    private fun TVApiMainActivity.texts() = views(window.decorView, TextView::class.java).map { it.text.toString() }

    /**
     * Throws when no shown TextView has exactly this text.
     */
    private fun TVApiMainActivity.text(text: String) = views(window.decorView, TextView::class.java).first { it.text == text }

    /** The tiles of each image wall, top to bottom. */
    private fun TVApiMainActivity.walls() = views(window.decorView, AssetRowView::class.java)
        .map { views(it, RecyclerView::class.java).first().adapter!!.itemCount }

    @Test
    fun showsTheDiscoveryRowsWithTheirTitlesAndTiles() {
        val activity = start()
        waitFor { "Kids Three" in activity.texts() && "Open Sea" in activity.texts() }
        waitFor { activity.findViewById<View?>(ViewIds.image)?.isShown == true }
        assertEquals("Home", activity.title)
        assertTrue(activity.texts().containsAll(listOf("Featured", "Kids", "Recordings", "The Long Road", "Harbour Town 1", "Free")))
    }

    @Test
    fun aRowPagesInMoreAssets() {
        val activity = start()
        waitFor { "Harbour Town" in activity.texts() }
        // With pages of two, the three tiles of the first row take two requests for the featured
        // collection.
        assertEquals(3, activity.walls()[0])
        assertEquals(2, server.requests.count { it == "GET /collections/featured" })
    }

    @Test
    fun aTileClickOpensTheAssetsDetails() {
        val activity = start()
        waitFor { "The Long Road" in activity.texts() }
        (activity.text("The Long Road").parent as View).performClick()
        val intent = shadowOf(activity).nextStartedActivity
        // Details open as another TVApiMainActivity carrying the asset, and built from that intent
        // it hosts a DetailsFragment.
        assertEquals(TVApiMainActivity::class.java.name, intent.component!!.className)
        assertEquals("m1", (intent.getSerializableExtra(DiscoveryActions.EXTRA_ASSET) as ShortAsset).id)
        val details = Robolectric.buildActivity(TVApiMainActivity::class.java, intent).setup().get()
        assertTrue(details.supportFragmentManager.findFragmentById(ViewIds.fragmentContainer) is DetailsFragment)
        waitFor { "The Long Road" in details.texts() }
    }

    /** Opens the screen that the main screen started, and waits until its player plays. */
    private fun TVApiMainActivity.playsNext(assetId: String) {
        // Builds the player from the intent the main screen started, then checks that it plays the
        // expected media id.
        val player = Robolectric.buildActivity(PlayerActivity::class.java, shadowOf(this).nextStartedActivity).setup().get().player
        waitFor { player.currentMediaItem != null }
        assertEquals(assetId, player.currentMediaItem!!.mediaId)
    }

    @Test
    fun theFeaturedImagePlaysTheRowsFirstAsset() {
        server.grantEntitlement("m1")
        val activity = start()
        waitFor { activity.findViewById<View?>(ViewIds.image)?.isShown == true }
        activity.findViewById<View>(ViewIds.image).performClick()
        activity.playsNext("m1")
    }

    @Test
    fun aPlayRowsTilePlaysItsAsset() {
        val activity = start()
        waitFor { "Harbour Town 1" in activity.texts() }
        (activity.text("Harbour Town 1").parent as View).performClick()
        activity.playsNext("e1")
    }

    @Test
    fun aGuestSeesTheSignInAndSubscribeButtons() {
        // A demo user is treated as a guest, which brings up the subscribe and sign-in buttons.
        prefs.isDemoUser = true
        val activity = start()
        waitFor { "sg.ui.signup.subscribe" in activity.texts() }
        activity.text("sg.ui.action.signin").performClick()
        assertEquals(LoginActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }

    @Test
    fun aDeleteOfATypeReloadsTheRowThatShowedIt() {
        // Two recordings make the recordings row show. Deleting e2 and then signalling RECORDINGS
        // must reload the row without e2.
        runBlocking { tvApi.recordAsset("e2", false); tvApi.recordAsset("e3", false) }
        val activity = start()
        waitFor { "Harbour Town 2" in activity.texts() }
        runBlocking { tvApi.deleteScheduledSeries("e2") }
        (activity.supportFragmentManager.fragments.filterIsInstance<HomeFragment>().single()).viewModel.emitDeletable(DeletableType.RECORDINGS)
        // The row may be empty for a moment while it reloads: wait for the reloaded row itself.
        waitFor { "Harbour Town 2" !in activity.texts() && "Harbour Town 3" in activity.texts() }
    }

    private fun TVApiMainActivity.home() = supportFragmentManager.fragments.filterIsInstance<HomeFragment>().single()

    /** Reloads the recordings row, and waits (without running the screen) until its first page is asked for. */
    private fun TVApiMainActivity.reloadTheRecordings() {
        // Counts the requests already made, so the loop waits for a new one rather than an earlier
        // one.
        val asked = server.requests.count { it == "GET /collections/recordings" }
        home().viewModel.emitDeletable(DeletableType.RECORDINGS)
        val end = System.currentTimeMillis() + 10_000
        // Polls the real clock for up to ten seconds without idling the main looper, so the
        // reload's later steps stay queued. check fails the test on timeout.
        while (server.requests.count { it == "GET /collections/recordings" } == asked) check(System.currentTimeMillis() < end).also { Thread.sleep(10) }
    }

    @Test
    fun aRowKeepsItsAssetsWhenItsNextPageComesEmpty() {
        runBlocking { listOf("e2", "e3", "e4").forEach { tvApi.recordAsset(it, false) } }
        val activity = start()
        // Three recordings with pages of two give walls of 3, 2 and 3.
        waitFor { activity.walls() == listOf(3, 2, 3) }
        activity.reloadTheRecordings()
        // The recordings go after the row's first page and before its next page
        runBlocking { tvApi.updateRecording(RecordingUpdateRequest(listOf("e2", "e3", "e4"))) }
        // Four requests in all: two pages at start, then the reload's first and next page. The
        // next page comes back empty, so the row keeps its two tiles, giving 3, 2, 2.
        activity.waitForTheRecordings(4)
        assertEquals(listOf(3, 2, 2), activity.walls())
    }

    /**
     * pages is the total of recordings requests since the screen opened, and the row must also
     * have left Loading.
     */
    private fun TVApiMainActivity.waitForTheRecordings(pages: Int) = waitFor {
        server.requests.count { it == "GET /collections/recordings" } == pages &&
            home().viewModel.getDiscoveryAssets("recordings")?.value !is ViewState.Loading
    }

    @Test
    fun theFeaturedRowBoundToOtherRowsShowsTheLastOnly() {
        runBlocking { tvApi.recordAsset("e2", false); tvApi.recordAsset("e3", false) }
        val activity = start()
        // Two recordings fit in one page, so the third row shows 2.
        waitFor { activity.walls() == listOf(3, 2, 2) }
        activity.reloadTheRecordings()
        // The featured row's holder is bound to the recordings row, which is on its way, then to the kids row
        val page = activity.home().view as RecyclerView
        val featured = page.findViewHolderForAdapterPosition(0)!!
        @Suppress("UNCHECKED_CAST")
        (page.adapter as RecyclerView.Adapter<RecyclerView.ViewHolder>).run { onBindViewHolder(featured, 6); onBindViewHolder(featured, 4) }
        activity.waitForTheRecordings(2)
        featured.itemView.findViewById<View>(ViewIds.image).performClick()
        // ch3 comes from the row bound last, which shows the late recordings result did not take
        // the holder back.
        assertEquals("ch3", (shadowOf(activity).nextStartedActivity.getSerializableExtra(PlayerActivity.EXTRA_ASSET) as ShortAsset).id)
    }

    @Test
    fun aRowDueForRefreshReloads() {
        val activity = start()
        // Without recordings the third row has no tiles. After one is recorded, sixty seconds of
        // looper time makes the row due for refresh.
        waitFor { activity.walls() == listOf(3, 2, 0) }
        runBlocking { tvApi.recordAsset("e2", false) }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60))
        waitFor { "Harbour Town 2" in activity.texts() }
    }

    @Test
    fun aRowsMoreButtonOpensItsMoreAsset() {
        val activity = start()
        waitFor { "Open Sea" in activity.texts() }
        (activity.text("Featured").parent as View).findViewById<View>(ViewIds.moreButton).performClick()
        waitFor { shadowOf(activity).peekNextStartedActivity() != null }
        assertEquals("m2", (shadowOf(activity).nextStartedActivity.getSerializableExtra(DiscoveryActions.EXTRA_ASSET) as ShortAsset).id)
    }

    @Test
    fun aRowWhoseMoreAssetIsGoneLeavesThePage() {
        val activity = start()
        waitFor { "Kids Three" in activity.texts() }
        (activity.text("Kids").parent as View).findViewById<View>(ViewIds.moreButton).performClick()
        // When the Kids row's more asset no longer exists, the whole row leaves the page along
        // with its tiles.
        waitFor { "Kids" !in activity.texts() }
        assertFalse("Kids Three" in activity.texts())
    }
}
