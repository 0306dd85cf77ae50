/*
 * Shows a prefix in front of the field by handing it to the enclosing TextInputLayout's prefixText
 * rather than inserting it into the text.
 */
package app.norvator.tv.norvator.tvapi.view

import android.content.Context
import android.util.AttributeSet
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout

/**
 * A text field that shows a fixed prefix, such as the country code, before what is typed; the
 * prefix is not part of the text.
 */
class PrefixEditText(context: Context, attrs: AttributeSet?) : TextInputEditText(context, attrs) {
    /**
     * Walks up the parents to the nearest TextInputLayout; if called before the view has a parent,
     * or with no such layout above it, it changes nothing.
     */
    fun setPrefix(prefix: String) {
        var layout = parent
        while (layout != null && layout !is TextInputLayout) layout = layout.parent
        (layout as? TextInputLayout)?.prefixText = prefix
    }
}
