/*
 * A Builder wraps one IconBuilder. color forwards to it and returns the Builder for chaining, and
 * build hands back its drawable, white unless coloured.
 */
package tv.norvator.norvator_components

import android.content.Context
import android.graphics.drawable.Drawable
import tv.norvator.norvator_components.icons.IconBuilder

/** A glyph of the icon font as a drawable. */
object FontIconDrawable {
    class Builder(context: Context, iconName: String) {
        private val icon = IconBuilder(context, iconName)

        fun color(color: Int) = apply { icon.setColor(color) }

        fun build(): Drawable = icon.build()
    }
}
