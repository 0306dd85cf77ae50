/*
 * Builds a barcode pipeline limited to QR codes and drives it through the ScannerHost lifecycle.
 * The raw value of each detected barcode goes to the callback's onResult. An unavailable detector
 * is reported through onDetectorUnavailable, and a missing camera through onError. The camera
 * source lives in one nullable field that every lifecycle method reads, so a null value turns them
 * into no-ops.
 */
package app.di

import android.app.Activity
import android.util.Log
import android.view.View
import app.norvator.tv.norvator.login.qr.QRScanningActivity
import app.norvator.tv.norvator.login.qr.ui.CameraNotFoundException
import app.norvator.tv.norvator.login.qr.ui.CameraSourcePreview
import app.norvator.tv.norvator.login.qr.ui.GraphicOverlay
import barcode.BarcodeTracker
import barcode.Graphic
import camera.CameraSource
import com.google.android.gms.vision.MultiProcessor
import com.google.android.gms.vision.barcode.Barcode
import com.google.android.gms.vision.barcode.BarcodeDetector
import helpers.canUseCamera
import java.io.IOException
import scanner.ScannerHost

/**
 * Scans QR codes only. createView prepares the camera source, onResume starts it, onPause stops it
 * and onDestroy releases it; the other lifecycle callbacks do nothing.
 */
class QrScanner(
        private val preview: CameraSourcePreview,
        private val graphicOverlay: GraphicOverlay<Graphic>,
        private val callback: QRScanningActivity.Callback

) : ScannerHost {
    private var cameraSource: CameraSource? = null

    override fun onResume() = startCameraSource()

    override fun onPause() { cameraSource?.stop() }
    override fun onStart() {}
    override fun onStop() {}
    override fun onDestroy() { cameraSource?.release() }

    /**
     * Both branches return null; the visible preview comes from the constructor, not from here.
     * When the camera cannot be used, cameraSource stays null and later resume, pause and destroy
     * calls do nothing.
     */
    override fun createView(activity: Activity): View? {
        return if ( activity.canUseCamera()) {
            val barcodeDetector = BarcodeDetector.Builder(activity.applicationContext)
                    .setBarcodeFormats(Barcode.QR_CODE)
                    .build()

            // The tracker draws on the shared overlay and forwards each detection it reports
            // through onBarcodeDetected.
            val tracker = BarcodeTracker(graphicOverlay) { onBarcodeDetected(it) }
            barcodeDetector.setProcessor(MultiProcessor.Builder(tracker).build())

            // A detector that is not operational still gets a camera source built below; only the
            // callback is told.
            if (!barcodeDetector.isOperational) {
                Log.w(TAG, "Detector dependencies are not yet available.")
                callback.onDetectorUnavailable()
            }

            // Creates the camera source; it is started in onResume.
            cameraSource = CameraSource.Builder(activity.applicationContext, barcodeDetector)
                    .setFacing(0)
                    .setRequestedPreviewSize(1600, 1024)
                    .setRequestedFps(15.0f)
                    .setFocusMode("continuous-video")
                    .build()
            null
        } else {
            null
        }
    }

    private fun onBarcodeDetected(barcode: Barcode) {
        // The raw value is passed on with no filtering here, so repeated reports of the same code
        // reach onResult again.
        callback.onResult(barcode.rawValue)
    }

    private fun startCameraSource() {
        // Does nothing when no source exists, either because createView found no usable camera or
        // because an earlier start failed with an IOException.
        cameraSource?.let {
            try {
                preview.start(it, graphicOverlay)
            } catch (e: IOException) {
                Log.e(TAG, "Unable to start camera source.", e)

                // Releasing and clearing the field stops later onResume calls from retrying, and
                // onDestroy then has nothing to release a second time.
                cameraSource?.release()
                cameraSource = null
            } catch (e: CameraNotFoundException) {
                Log.e(TAG, "Unable to start camera source.", e)
                callback.onError("sg.ui.account.qr.camera.not_found")
            }
        }
    }

    companion object {
        /**
         * The log tag is the activity's name, so these lines appear under that tag.
         */
        private const val TAG = "QRScanningActivity"
    }
}
