package tv.norvator.norvator_components

import android.content.Context
import android.graphics.drawable.Drawable
import tv.norvator.norvator_components.icons.IconBuilder

/**
 * The icon font's [glyph] as a drawable, set up by [block].
 */
fun fontDrawable(context: Context, glyph: String, block: IconBuilder.() -> Unit): Drawable =
    IconBuilder(context, glyph).apply(block).build()
