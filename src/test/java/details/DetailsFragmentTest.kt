/*
 * Exercises DetailsFragment inside a bare Robolectric activity against the test server. It covers
 * titles, the main button's label, play and rent clicks, the bookmark, reminder and record
 * actions, season tabs, paged rows and trailer autoplay. Each test opens a page with open(), then
 * polls the view tree through await or buttonText, because the data comes back on the server's
 * threads and is applied on the main looper. Labels are compared as their translation keys. Server
 * calls are checked in server.requests as "METHOD /path".
 */
package details

import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.HorizontalScrollView
import android.widget.TextView
import android.widget.LinearLayout
import android.widget.ScrollView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.media3.common.PlaybackException
import androidx.media3.common.util.UnstableApi
import app.adapter.ItemData
import app.di.ViewIds
import app.download.sheet.SeasonClickListener
import app.download.sheet.SeasonSelectorViewHolder
import app.norvator.tv.norvator.model.tvapi.CurrentAssetInfo
import app.norvator.tv.norvator.model.tvapi.ShortAsset
import app.norvator.tv.norvator.player.ui.PlayerActivity
import app.pvr.PvrVariant
import com.google.android.material.button.MaterialButton
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities
import org.robolectric.shadows.ShadowToast
import seasons.SeasonData
import server.WithStandIn

@UnstableApi
@RunWith(RobolectricTestRunner::class)
class DetailsFragmentTest : WithStandIn() {
    private lateinit var activity: AppCompatActivity

    private fun open(id: String) {
        // Every open() builds a new activity, and commitNow adds the fragment at once, so its view
        // exists when open() returns.
        activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        activity.supportFragmentManager.beginTransaction()
            .add(android.R.id.content, DetailsFragment.newInstance(CurrentAssetInfo(ShortAsset().apply { this.id = id }, false, null, true)))
            .commitNow()
    }

    /** Waits until [read] gives a value, and returns it. */
    private fun <T> await(read: () -> T?): T {
        // read() runs inside waitFor and its last result is kept. Callers use takeIf so that a
        // value which is not yet the wanted one reads as null and the wait goes on.
        var value: T? = null
        waitFor { read().also { value = it } != null }
        // waitFor returns only after a non-null read and throws on timeout, so value is set
        // whenever this line is reached.
        return value!!
    }

    /**
     * The button is looked up again on each call, so it is found even after the page rebinds it.
     */
    private fun mainButton() = activity.findViewById<ViewGroup>(ViewIds.mainButtonLayout).findViewById<MaterialButton>(ViewIds.button)

    /** The page's rows: 2 is the episodes of the selected season, 3 the related assets. */
    private fun row(index: Int): RecyclerView =
        ((activity.supportFragmentManager.fragments[0].view as ScrollView).getChildAt(0) as ViewGroup).getChildAt(index)
            .findViewById(ViewIds.sectionAssets)

    /**
     * Labels are matched by prefix because some, like the rent label, go on past their key.
     */
    private fun buttonText(startsWith: String) = await { mainButton().text?.toString()?.takeIf { it.startsWith(startsWith) } }

    @Test
    fun openingAMovieShowsItsTitleAndTheUpsell() {
        open("m1")
        await { activity.findViewById<TextView>(ViewIds.title).text?.toString()?.takeIf { it == "The Long Road" } }
        // m1 has no entitlement, so its main button offers the subscription upsell.
        buttonText("sg.ui.upsell.subscribe")
    }

    @Test
    fun entitledEpisodeShowsItsTimeLeftAndPlaysOnClick() {
        // Granting episode e1 and then opening its series s1 makes the main button watch e1 and
        // show its time left.
        server.grantEntitlement("e1")
        open("s1")
        buttonText("sg.ui.action.watch.included")
        val progress = activity.findViewById<ViewGroup>(ViewIds.progressIndicatorVod).findViewById<TextView>(ViewIds.progressText)
        assertEquals(View.VISIBLE, progress.visibility)
        mainButton().performClick()
        // The click starts the player through an intent, which is read from the shadow
        // application's queue of started activities.
        val intent = await { shadowOf(app).nextStartedActivity }
        assertEquals(PlayerActivity::class.java.name, intent.component!!.className)
        assertEquals("e1", (intent.getSerializableExtra(PlayerActivity.EXTRA_ASSET) as ShortAsset).id)
    }

    @Test
    fun rentWithoutPaymentStaysRefused() {
        // m2 is granted so that the user has an entitlement. m1 then offers rent, and the server
        // answers its rent48h deal with 402 "Payment required", which ends up in the toast.
        server.grantEntitlement("m2")
        open("m1")
        buttonText("sg.ui.action.rent.for")
        mainButton().performClick()
        assertEquals("Payment required", await { ShadowToast.getTextOfLatestToast() })
        assertTrue("POST /assets/m1/rent/rent48h" in server.requests)
    }

    @Test
    fun bookmarkActionReachesTheServer() {
        // The device is paired as 42 before opening. The first action is tapped only after a
        // non-empty title shows that the page has loaded.
        pairTheDevice()
        open("m1")
        await { activity.findViewById<TextView>(ViewIds.title).text?.toString()?.takeIf { it.isNotEmpty() } }
        action(0).performClick()
        assertEquals("sg.ui.notification.bookmark.added", await { ShadowToast.getTextOfLatestToast() })
        assertTrue("POST /bookmarks" in server.requests)
    }

    @Test
    fun selectingASeasonShowsItsEpisodes() {
        open("s1")
        // The test waits for two season tabs and for three episodes in row 2 before it taps the
        // second tab.
        val tabs = await { activity.findViewById<LinearLayout>(ViewIds.seasonItems).takeIf { it.childCount == 2 } }
        assertEquals(3, await { row(2).adapter?.itemCount })
        tabs.getChildAt(1).performClick()
        // The safe cast yields null until the second season's items are bound, and until then the
        // wait goes on.
        await { (row(2).getChildAt(0) as? TextView)?.text?.toString()?.takeIf { it.startsWith("Harbour Town 4") } }
    }

    @Test
    fun aSelectedSeasonPastTheScreenEdgeIsScrolledIntoView() {
        // The season selector is built alone in a plain page, with 30 seasons and 12 passed to
        // SeasonData. Tab index 12 is the one checked, and it lies beyond the screen's width.
        activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val page = LinearLayout(activity).also(activity::setContentView)
        val selector = SeasonSelectorViewHolder(page, app.translator()).also { page.addView(it.itemView) }
        selector.bind(ItemData(SeasonData((1..30).map { "$it" }, 12)), object : SeasonClickListener {
            override fun onSeasonSelected(position: Int) = Unit
        }, null)
        // The main looper's clock is moved 100 ms on, so any posted or delayed scrolling runs
        // before the positions are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        val scroll = activity.findViewById<HorizontalScrollView>(ViewIds.seasonsScroll)
        val tab = activity.findViewById<LinearLayout>(ViewIds.seasonItems).getChildAt(12)
        // Both edges of the tab must lie inside the visible window, from scrollX to scrollX plus
        // width. On failure the message prints the numbers.
        assertTrue("${tab.left}..${tab.right} in ${scroll.scrollX}+${scroll.width}",
            tab.left >= scroll.scrollX && tab.right <= scroll.scrollX + scroll.width)
    }

    @Test
    fun relatedAssetsPageIn() {
        open("m1")
        // The related row of m1 must fill to six items as its pages come in.
        await { row(3).adapter?.itemCount?.takeIf { it == 6 } }
    }

    /**
     * Gives the active network a Wi-Fi transport. The trailer tests call this before open(), so
     * the page sees Wi-Fi from the start.
     */
    private fun onWifi() {
        val connectivity = app.getSystemService(ConnectivityManager::class.java)
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork,
            ShadowNetworkCapabilities.newInstance().also { shadowOf(it).addTransportType(NetworkCapabilities.TRANSPORT_WIFI) })
    }

    private fun player() = (activity.supportFragmentManager.fragments[0] as DetailsFragment).viewModel.player

    @Test
    fun trailerAutoplaysMuted() {
        onWifi()
        open("m2")
        // The test waits for the trailer request before it takes the player.
        await { server.requests.find { it == "POST /assets/m2/trailer" } }
        val player = player()
        // Volume is read only once playWhenReady is set, so a 0 means a muted autoplay and not a
        // player that has not started yet.
        assertEquals(0f, await { player.volume.takeIf { player.playWhenReady } })
    }

    @Test
    fun aTrailerWhoseServerKeepsRefusingIsRetriedOnceOnly() {
        // Every request for trailer media now answers 403.
        server.trailerStatus = 403
        onWifi()
        open("m2")
        val player = player()
        // The player's own retries wait on the clock, so the clock moves on while waiting.
        waitFor {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            // The wait ends once the player has given up with a bad HTTP status error.
            player.playerError?.errorCode == PlaybackException.ERROR_CODE_IO_BAD_HTTP_STATUS
        }
        // Loads are counted at the moment of failure. After 200 ms of real time and 10 s of looper
        // time the count must be the same, so no load came after the error.
        val loads = server.requests.count { it == "GET /media/m2/trailer.mp4" }
        Thread.sleep(200)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10))
        assertEquals(loads, server.requests.count { it == "GET /media/m2/trailer.mp4" })
    }

    /**
     * The action buttons are taken by position: the tests below use 0 for bookmark, 1 for reminder
     * and 2 for record.
     */
    private fun action(index: Int) = activity.findViewById<ViewGroup>(ViewIds.actionView).getChildAt(index) as MaterialButton

    @Test
    fun reminderToggleReachesTheServerAndChangesItsText() {
        open("p1")
        await { action(1).text?.toString()?.takeIf { it == "sg.ui.action.reminder.add" } }
        // The tap must turn the label of p1 from the add key to the remove key and send POST
        // /assets/p1/remind.
        action(1).performClick()
        await { action(1).text?.toString()?.takeIf { it == "sg.ui.action.reminder.remove" } }
        assertTrue("POST /assets/p1/remind" in server.requests)
    }

    @Test
    fun recordActionBehindTheNpvrFeatureReachesTheServer() {
        prefs.setSupportedPvrVariants(listOf(PvrVariant.NPVR))
        open("p1")
        // The test waits until the record button is visible and carries its key, then taps it. The
        // label must then change to the remove key.
        await { action(2).takeIf { it.visibility == View.VISIBLE && it.text == "sg.ui.action.record" } }.performClick()
        await { action(2).text?.toString()?.takeIf { it == "sg.ui.action.record.remove" } }
        assertTrue("POST /assets/p1/record" in server.requests)
    }
}
