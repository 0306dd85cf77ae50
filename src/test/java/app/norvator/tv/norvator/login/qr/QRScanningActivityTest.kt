package app.norvator.tv.norvator.login.qr

import android.Manifest
import android.app.Activity
import android.content.pm.PackageManager
import android.util.SparseArray
import android.view.ViewGroup
import android.widget.TextView
import com.google.android.gms.vision.Frame
import com.google.android.gms.vision.barcode.Barcode
import com.google.android.gms.vision.barcode.BarcodeDetector
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

@RunWith(RobolectricTestRunner::class)
class QRScanningActivityTest {

    @Before
    fun giveTheAppACamera() {
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        shadowOf(app.packageManager).setSystemFeature(PackageManager.FEATURE_CAMERA_ANY, true)
    }

    @Test
    @Config(shadows = [WorkingDetector::class], instrumentedPackages = ["com.google.android.gms.vision.barcode"])
    fun aScannedCodeGoesBackToTheLogin() {
        val screen = Robolectric.buildActivity(QRScanningActivity::class.java).setup().get()

        assertEquals(Activity.RESULT_OK, shadowOf(screen).resultCode)
        assertEquals("pairing-code", shadowOf(screen).resultIntent.getStringExtra(QRScanningActivity.EXTRA_CODE))
    }

    @Test
    fun withoutAWorkingDetectorTheScreenSaysSo() {
        val screen = Robolectric.buildActivity(QRScanningActivity::class.java).setup().get()

        val message = (screen.findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as ViewGroup).getChildAt(1) as TextView
        assertEquals("sg.ui.account.qr.detector.unavailable", message.text.toString())
    }

    /** Play services' decoder, which can't run here, reading a QR code in each frame. */
    @Implements(BarcodeDetector::class)
    class WorkingDetector {
        @Implementation
        fun isOperational() = true

        @Implementation
        fun detect(frame: Frame) = SparseArray<Barcode>().apply { put(0, Barcode().apply { rawValue = "pairing-code" }) }
    }
}
