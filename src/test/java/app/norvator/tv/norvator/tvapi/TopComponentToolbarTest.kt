package app.norvator.tv.norvator.tvapi

import account.MemberRepository
import android.os.Looper
import android.widget.FrameLayout
import android.widget.ImageView
import app.di.ViewIds
import app.norvator.tv.norvator.ExApplication
import app.norvator.tv.norvator.model.tvapi.Member
import app.norvator.tv.norvator.model.tvapi.data
import cast.CastState
import com.google.android.material.badge.BadgeDrawable
import flavor.FlavorConstants
import kotlinx.coroutines.runBlocking
import network.WebRequest
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import server.StandInServer

@RunWith(RobolectricTestRunner::class)
class TopComponentToolbarTest {
    private val server = StandInServer().start()
    private val app = ExApplication.instance()
    private val prefs = ExApplication.dataProvider.sharedPrefs()

    @Before
    fun pointAtStandIn() {
        System.setProperty("server.url", server.url)
    }

    @After
    fun tearDown() {
        server.stop()
        System.clearProperty("server.url")
    }

    private fun open() = Robolectric.buildActivity(TVApiMainActivity::class.java).setup().get()

    /** Runs the main looper until [done], while the stand-in and the image loader work on their own threads. */
    private fun await(done: () -> Boolean) {
        repeat(300) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            Thread.sleep(10)
        }
        throw AssertionError("timed out")
    }

    @Test
    fun theAvatarIsTheSelectedMembersIconAndFollowsTheSelection() {
        prefs.areMembersEnabled = true
        prefs.selectMember("1")
        open()
        await { "GET /icons/i1.png" in server.requests }

        val kid = runBlocking {
            val members = MemberRepository(WebRequest(FlavorConstants(app)))
            members.addMember(Member(null, "Kid", members.getMemberIcons().data!![1])).data!!
        }
        prefs.selectMember(kid.id!!)
        await { "GET /icons/i2.png" in server.requests }
    }

    @Test
    fun theAvatarBadgesTheInboxUnreadCount() {
        app.badgeEvent.tryEmit(3)
        val frame = open().findViewById<FrameLayout>(ViewIds.avatarFrame)
        await { frame.foreground is BadgeDrawable }
        assertEquals(3, (frame.foreground as BadgeDrawable).number)

        app.badgeEvent.tryEmit(12)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(12, (frame.foreground as BadgeDrawable).number)
    }

    @Test
    fun theCastIconShowsWhileDevicesAreThereAndPromptsOnce() {
        val icon = open().findViewById<ImageView>(ViewIds.castIcon)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(false, icon.isShown)

        app.castState.value = CastState.STATE_NOT_CONNECTED
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(icon.isShown)
        assertTrue(prefs.isChromecastTooltipAdded)
    }
}
