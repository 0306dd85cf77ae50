/*
 * Builds a camera preview and a message line in code, creates the scanner's view once the camera
 * may be used, and forwards each lifecycle step to the scanner. The scanner reports through
 * Callback. A code becomes a RESULT_OK result carrying the code under EXTRA_CODE, and the screen
 * finishes; an unavailable detector or an error shows a translated message.
 */
package app.norvator.tv.norvator.login.qr

import android.Manifest
import android.content.Intent
import android.os.Bundle
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import app.di.QrScanner
import app.norvator.tv.norvator.ExApplication
import app.norvator.tv.norvator.login.qr.ui.CameraSourcePreview
import app.norvator.tv.norvator.login.qr.ui.GraphicOverlay
import barcode.Graphic
import helpers.canUseCamera

/**
 * Scans the login QR code with the camera and returns its value to the login that started it.
 */
class QRScanningActivity : AppCompatActivity() {

    interface Callback {
        fun onResult(code: String)
        fun onDetectorUnavailable()
        fun onError(message: String)
    }

    /**
     * Set in onCreate before any lifecycle step is forwarded to it.
     */
    private lateinit var scanner: QrScanner
    private lateinit var messageView: TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The overlay is not added to the layout here; CameraSourcePreview adds it when the camera
        // starts.
        val overlay = GraphicOverlay<Graphic>(this)
        val preview = CameraSourcePreview(this)
        messageView = TextView(this)
        setContentView(FrameLayout(this).apply { addView(preview); addView(messageView) })
        // callback is a property whose initializer runs at construction, before onCreate, so it is
        // already set here even though it is declared further down.
        scanner = QrScanner(preview, overlay, callback)
        // Without camera permission the view is created only after the user answers the permission
        // request.
        if (canUseCamera()) scanner.createView(this) else requestPermissions(arrayOf(Manifest.permission.CAMERA), 0)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // The request code and grant results are not read; the camera check is repeated instead. A
        // denial leaves the screen with no scanner view.
        if (canUseCamera()) scanner.createView(this)
    }

    /**
     * Each step calls super first, then the scanner.
     */
    override fun onStart() = super.onStart().also { scanner.onStart() }
    override fun onResume() = super.onResume().also { scanner.onResume() }
    override fun onPause() = super.onPause().also { scanner.onPause() }
    override fun onStop() = super.onStop().also { scanner.onStop() }
    override fun onDestroy() = super.onDestroy().also { scanner.onDestroy() }

    private val callback = object : Callback {
        // runOnUiThread lets the scanner report from any thread, while the result and finish run
        // on the main thread.
        override fun onResult(code: String) = runOnUiThread {
            setResult(RESULT_OK, Intent().putExtra(EXTRA_CODE, code))
            finish()
        }

        override fun onDetectorUnavailable() = showMessage("sg.ui.account.qr.detector.unavailable")

        // The error message is looked up as a translation key, like the detector message.
        override fun onError(message: String) = showMessage(message)
    }

    private fun showMessage(key: String) = runOnUiThread {
        messageView.text = ExApplication.instance().translator().translate(key)
    }

    companion object {
        /**
         * The key under which the scanned code is returned.
         */
        const val EXTRA_CODE = "QRScanningActivity.code"
    }
}
