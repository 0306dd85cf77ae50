/*
 * Runs the QR login with camera permission and feature granted before each test. WorkingDetector
 * takes over BarcodeDetector's methods so that each frame yields one code, and instrumenting the
 * barcode package lets that shadow apply; the test without this config sees a detector that is not
 * operational. The scan case chains three screens by hand: LoginActivity starts
 * ScannerInformationActivity, which starts QRScanningActivity, and the results are handed back
 * innermost first with receiveResult.
 */
package app.norvator.tv.norvator.login.qr

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.util.SparseArray
import android.view.ViewGroup
import android.widget.TextView
import app.norvator.tv.norvator.login.LoginActivity
import app.norvator.tv.norvator.login.LoginType
import com.google.android.gms.vision.Frame
import com.google.android.gms.vision.barcode.Barcode
import com.google.android.gms.vision.barcode.BarcodeDetector
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import server.WithStandIn

@RunWith(RobolectricTestRunner::class)
class QRScanningActivityTest : WithStandIn() {

    @Before
    fun giveTheAppACamera() {
        // Both are set on the application and its package manager before any activity is built, so
        // every screen sees them from its first lifecycle step.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        shadowOf(app.packageManager).setSystemFeature(PackageManager.FEATURE_CAMERA_ANY, true)
    }

    @Test
    @Config(shadows = [WorkingDetector::class], instrumentedPackages = ["com.google.android.gms.vision.barcode"])
    fun aScannedPairingSignsTheLoginIn() {
        // DIGIT_LOGIN as the only type skips the chooser, so LoginActivity starts the information
        // screen with DIGIT_LOGIN's request code.
        System.setProperty("login.types", "DIGIT_LOGIN")
        val login = Robolectric.buildActivity(LoginActivity::class.java, Intent().putExtra("isLoginAtStart", true)).setup().get()
        waitFor { shadowOf(login).peekNextStartedActivityForResult() != null }
        val info = shadowOf(login).nextStartedActivityForResult
        assertEquals(LoginType.DIGIT_LOGIN.requestCode, info.requestCode)
        val infoScreen = Robolectric.buildActivity(ScannerInformationActivity::class.java, info.intent).setup().get()
        val scan = shadowOf(infoScreen).nextStartedActivityForResult
        val scanScreen = Robolectric.buildActivity(QRScanningActivity::class.java, scan.intent).setup().get()
        // The scan screen's result is read straight after setup, so the first detected frame must
        // already have set it; that result goes to the information screen, and the next line
        // passes that screen's result on to LoginActivity.
        shadowOf(infoScreen).receiveResult(scan.intent, shadowOf(scanScreen).resultCode, shadowOf(scanScreen).resultIntent)
        shadowOf(login).receiveResult(info.intent, shadowOf(infoScreen).resultCode, shadowOf(infoScreen).resultIntent)
        waitFor { login.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(login).resultCode)
        // The raw value "42\tpair-secret-42" ends up as a pairing whose unique id is 42.
        assertEquals("42", prefs.getUniqueId())
    }

    @Test
    @Config(shadows = [WorkingDetector::class], instrumentedPackages = ["com.google.android.gms.vision.barcode"])
    fun closingTheScreenReleasesTheCamera() {
        // released is a static counter shared by every test, so it is reset here before counting.
        WorkingDetector.released = 0
        // Driving the screen through pause, stop and destroy must call release exactly once, not
        // once per step.
        Robolectric.buildActivity(QRScanningActivity::class.java).setup().pause().stop().destroy()
        assertEquals(1, WorkingDetector.released)
    }

    @After
    fun tearDown() {
        System.clearProperty("login.types")
    }

    @Test
    fun withoutAWorkingDetectorTheScreenSaysSo() {
        // Without WorkingDetector's config the real detector reports not operational, and the
        // screen falls back to a message instead of scanning.
        val screen = Robolectric.buildActivity(QRScanningActivity::class.java).setup().get()

        // The message is the second child of the root layout, found by position because no id is
        // used.
        val message = (screen.findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as ViewGroup).getChildAt(1) as TextView
        assertEquals("sg.ui.account.qr.detector.unavailable", message.text.toString())
    }

    /** Play services' decoder, which can't run here, reading a QR code in each frame. */
    @Implements(BarcodeDetector::class)
    class WorkingDetector {
        @Implementation
        fun isOperational() = true

        /**
         * Every call returns one barcode at key 0 whose raw value holds the id and the secret
         * separated by a tab.
         */
        @Implementation
        fun detect(frame: Frame) = SparseArray<Barcode>().apply { put(0, Barcode().apply { rawValue = "42\tpair-secret-42" }) }

        @Implementation
        fun release() { released++ }

        companion object {
            /**
             * Lives in the companion, so the count survives across detector instances and is read
             * from the test after the activity is destroyed.
             */
            var released = 0
        }
    }
}
