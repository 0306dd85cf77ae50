/*
 * A frame holding a SurfaceView that the camera source draws into. start adds the overlay above
 * the SurfaceView, once only.
 */
package app.norvator.tv.norvator.login.qr.ui

import android.content.Context
import android.content.pm.PackageManager
import android.view.SurfaceView
import android.widget.FrameLayout
import camera.CameraSource

/**
 * Shows the camera's picture, with the overlay above it.
 */
class CameraSourcePreview(context: Context) : FrameLayout(context) {
    /**
     * Added at construction, so it sits below the overlay that start adds later.
     */
    private val surfaceView = SurfaceView(context).also { addView(it) }

    /** Starts the camera into this preview; throws CameraNotFoundException on a device without one. */
    fun start(cameraSource: CameraSource, overlay: GraphicOverlay<*>) {
        if (!context.packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY)) throw CameraNotFoundException()
        // A view can have only one parent, so re-adding the overlay on a second start would throw
        // IllegalStateException.
        if (overlay.parent == null) addView(overlay)
        cameraSource.start(surfaceView.holder)
    }
}
