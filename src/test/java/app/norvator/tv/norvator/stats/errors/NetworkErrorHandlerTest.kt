/*
 * Checks two app-wide reactions to network trouble on an ordinary screen, here the PVR variant
 * picker. A lost network opens NoConnectionActivity. A backoff event on the application's flow
 * shows a dialog with a countdown that ticks once a second, and a negative value closes it.
 * Neither reaction comes from the screen under test, so any screen would do.
 */
package app.norvator.tv.norvator.stats.errors

import android.net.ConnectivityManager
import android.os.Looper.getMainLooper
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import app.norvator.tv.norvator.ExApplication
import app.norvator.tv.norvator.pvr_variant.PvrVariantActivity
import app.norvator.tv.norvator.model.common.BackoffOSDData
import app.norvator.tv.norvator.no_connection.NoConnectionActivity
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class NetworkErrorHandlerTest {

    @Test
    fun losingTheNetworkOnAScreenOpensTheNoConnectionScreen() {
        val screen = Robolectric.buildActivity(PvrVariantActivity::class.java).setup().get()
        // Nothing has been started yet, so the later start can only come from the network loss.
        assertNull(shadowOf(screen).nextStartedActivity)

        val connectivityManager = screen.getSystemService(ConnectivityManager::class.java)
        val network = connectivityManager.activeNetwork!!
        // Every registered callback is told the active network was lost, as the system would do
        // when the connection drops.
        shadowOf(connectivityManager).networkCallbacks.forEach { it.onLost(network) }

        assertEquals(NoConnectionActivity::class.java.name, shadowOf(screen).nextStartedActivity.component!!.className)
    }

    @Test
    fun aBackoffShowsItsCountdownUntilANegativeOneClosesIt() {
        val app = RuntimeEnvironment.getApplication() as ExApplication
        Robolectric.buildActivity(PvrVariantActivity::class.java).setup()

        app.backoffEvent.tryEmit(BackoffOSDData(30))
        shadowOf(getMainLooper()).idle()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        val message = dialog.findViewById<TextView>(android.R.id.message)!!
        // The message joins the error key and the seconds left with a newline. It reads 30 at
        // first and 28 after two seconds of looper time.
        assertEquals("sg.ui.error.connection.error\n30", message.text.toString())
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2))
        assertEquals("sg.ui.error.connection.error\n28", message.text.toString())

        // A value of -1 closes the dialog instead of starting a new countdown.
        app.backoffEvent.tryEmit(BackoffOSDData(-1))
        shadowOf(getMainLooper()).idle()
        assertFalse(dialog.isShowing)
    }
}
