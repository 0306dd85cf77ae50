/*
 * Checks the toolbar at the top of the main screen. The avatar must follow the selected member,
 * the avatar frame must badge the unread count from the application's badge flow, and the cast
 * icon must appear once devices are present. Image loads are observed as requests on the test
 * server, because the icon file that is fetched shows which member is drawn.
 */
package app.norvator.tv.norvator.tvapi

import account.MemberRepository
import android.os.Looper
import android.widget.FrameLayout
import android.widget.ImageView
import app.di.ViewIds
import app.norvator.tv.norvator.model.tvapi.Member
import app.norvator.tv.norvator.model.tvapi.data
import cast.CastState
import com.google.android.material.badge.BadgeDrawable
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import server.WithStandIn

@RunWith(RobolectricTestRunner::class)
class TopComponentToolbarTest : WithStandIn() {
    private fun open() = Robolectric.buildActivity(TVApiMainActivity::class.java).setup().get()

    @Test
    fun theAvatarIsTheSelectedMembersIconAndFollowsTheSelection() {
        prefs.areMembersEnabled = true
        prefs.selectMember("1")
        open()
        waitFor { "GET /icons/i1.png" in server.requests }

        val kid = runBlocking {
            val members = MemberRepository(webRequest())
            // Adds a member with the second of the available icons, so selecting it must fetch i2
            // instead of i1.
            members.addMember(Member(null, "Kid", members.getMemberIcons().data!![1])).data!!
        }
        prefs.selectMember(kid.id!!)
        waitFor { "GET /icons/i2.png" in server.requests }
    }

    @Test
    fun theAvatarBadgesTheInboxUnreadCount() {
        app.badgeEvent.tryEmit(3)
        val frame = open().findViewById<FrameLayout>(ViewIds.avatarFrame)
        // The badge is a BadgeDrawable set as the frame's foreground. A later emission updates its
        // number in place.
        waitFor { frame.foreground is BadgeDrawable }
        assertEquals(3, (frame.foreground as BadgeDrawable).number)

        app.badgeEvent.tryEmit(12)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(12, (frame.foreground as BadgeDrawable).number)
    }

    @Test
    fun theCastIconShowsWhileDevicesAreThereAndPromptsOnce() {
        val icon = open().findViewById<ImageView>(ViewIds.castIcon)
        shadowOf(Looper.getMainLooper()).idle()
        // Hidden while no cast state says that devices are present.
        assertEquals(false, icon.isShown)

        app.castState.value = CastState.STATE_NOT_CONNECTED
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(icon.isShown)
        // Showing the icon also records the tooltip in preferences, which is what limits the
        // prompt to once.
        assertTrue(prefs.isChromecastTooltipAdded)
    }
}
