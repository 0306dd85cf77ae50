package tv.norvator.norvator_components

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView

/**
 * An icon button; its icon is set from the layout.
 */
class FontImageView(context: Context, attrs: AttributeSet?) : AppCompatImageView(context, attrs)
