/*
 * Stand-in for the camera, a device this machine lacks (README, "Stand-ins"). It takes no
 * picture: once started it hands the detector one blank frame of the requested size, as the
 * camera hands it each picture it takes.
 */
package camera

import android.content.Context
import android.graphics.Bitmap
import android.view.SurfaceHolder
import com.google.android.gms.vision.Detector
import com.google.android.gms.vision.Frame

class CameraSource private constructor(private val detector: Detector<*>, private val width: Int, private val height: Int) {

    fun start(holder: SurfaceHolder) =
        detector.receiveFrame(Frame.Builder().setBitmap(Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)).build())

    /** The camera it stands in for closes here; this one has nothing open. */
    fun stop() {}

    fun release() = detector.release()

    class Builder(context: Context, private val detector: Detector<*>) {
        private var width = 640
        private var height = 480

        // The facing is ignored here, unlike the Mobile Vision CameraSource.Builder, which picks
        // the back or front camera with it.
        fun setFacing(facing: Int) = this

        fun setRequestedPreviewSize(width: Int, height: Int) = apply { this.width = width; this.height = height }

        fun setRequestedFps(fps: Float) = this

        fun setFocusMode(mode: String) = this

        fun build() = CameraSource(detector, width, height)
    }
}
