/*
 * Collects a colour, white by default, set directly or from a tint list, and turns it into a
 * drawable on build.
 */
package tv.norvator.norvator_components.icons

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable

/**
 * Builds the icon for a glyph of the icon font. The font is not part of the app, so each glyph
 * is drawn as a plain dot in the chosen colour.
 */
class IconBuilder(private val context: Context, glyph: String) {
    private var color = Color.WHITE

    fun setColor(color: Int) {
        this.color = color
    }

    /** Colours the glyph with the list's default colour; null keeps the colour. */
    fun tint(tint: ColorStateList?) {
        // Only the list's default colour is kept; state colours such as pressed or focused are
        // dropped.
        tint?.let { color = it.defaultColor }
    }

    fun build(): Drawable = GradientDrawable().apply {
        shape = GradientDrawable.OVAL
        setColor(color)
        // 16 dp rounded down to whole pixels: 24 at density 1.5.
        val size = (context.resources.displayMetrics.density * 16).toInt()
        setSize(size, size)
    }
}
