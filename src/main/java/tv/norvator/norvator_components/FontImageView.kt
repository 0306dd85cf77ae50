/*
 * Keeps the last code set and shows a new drawable for it in the default colour; iconCode can be
 * read, but only setIconCode changes it.
 */
package tv.norvator.norvator_components

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView

/** An icon button showing a glyph of the icon font by its code. */
class FontImageView(context: Context, attrs: AttributeSet?) : AppCompatImageView(context, attrs) {
    private var code: String? = null
    val iconCode: String? get() = code

    fun setIconCode(code: String) {
        this.code = code
        setImageDrawable(FontIconDrawable.Builder(context, code).build())
    }
}
