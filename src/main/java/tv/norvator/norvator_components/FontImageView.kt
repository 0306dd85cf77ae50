package tv.norvator.norvator_components

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/**
 * An icon drawn as text: the layout gives its glyph or word.
 */
class FontImageView(context: Context, attrs: AttributeSet?) : AppCompatTextView(context, attrs)
