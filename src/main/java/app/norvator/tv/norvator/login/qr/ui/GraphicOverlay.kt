package app.norvator.tv.norvator.login.qr.ui

import android.content.Context
import android.view.View
import barcode.Graphic

/**
 * The layer above the camera preview that holds what is drawn over it.
 */
class GraphicOverlay<T : Graphic>(context: Context) : View(context)
