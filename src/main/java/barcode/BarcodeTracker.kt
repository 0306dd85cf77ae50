/*
 * Adapts barcode detection to a single callback for each barcode found.
 */
package barcode

import app.norvator.tv.norvator.login.qr.ui.GraphicOverlay
import com.google.android.gms.vision.MultiProcessor
import com.google.android.gms.vision.Tracker
import com.google.android.gms.vision.barcode.Barcode

/**
 * Follows each barcode the detector finds and hands it to onDetected when it first appears.
 */
class BarcodeTracker(
    val overlay: GraphicOverlay<Graphic>,
    private val onDetected: (Barcode) -> Unit,
) : MultiProcessor.Factory<Barcode> {
    /**
     * MultiProcessor asks for one tracker per newly tracked barcode, and onNewItem fires once for
     * it, so a barcode held in view is reported once rather than on every frame.
     */
    override fun create(barcode: Barcode): Tracker<Barcode> = object : Tracker<Barcode>() {
        override fun onNewItem(id: Int, item: Barcode) = onDetected(item)
    }
}
