/*
 * Reads screenWidthDp from the context's current configuration, which changes with rotation.
 */
package app.device

import android.content.Context

object ScreenInfo {
    /** A screen narrower than 600 dp. */
    fun isCompact(context: Context): Boolean = context.resources.configuration.screenWidthDp < 600
}
