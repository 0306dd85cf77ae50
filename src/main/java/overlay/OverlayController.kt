/*
 * Holds at most one dialog; dismiss closes it and drops the reference, so isShown turns false.
 */
package overlay

import android.app.Dialog

/**
 * The overlay dialog shown over a screen, if any.
 */
class OverlayController {
    var overlay: Dialog? = null

    fun isShown() = overlay?.isShowing == true

    fun dismiss() {
        overlay?.dismiss()
        overlay = null
    }
}
