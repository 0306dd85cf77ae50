/*
 * Checks under Robolectric that the package's launch intent points at SplashActivity, and that the
 * splash screen, when started from that same intent, shows the app name as its title.
 */
package app.norvator.tv.norvator.login.splash

import android.widget.TextView
import org.robolectric.RuntimeEnvironment
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SplashActivityTest {

    @Test
    fun launcherIsTheSplashScreen() {
        val app = RuntimeEnvironment.getApplication()
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        assertEquals(SplashActivity::class.java.name, launch.component!!.className)
        // The activity is built from the launch intent rather than a bare one, so it starts the
        // way the launcher would start it.
        val activity = Robolectric.buildActivity(SplashActivity::class.java, launch).setup().get()
        assertEquals(activity.getString(nl.streamgroup.telesat.R.string.app_name), activity.title)
    }
}
