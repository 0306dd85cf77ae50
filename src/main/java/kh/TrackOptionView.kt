/*
 * A checked text view whose typeface follows its checked state, using the fonts from setupFonts or
 * the system defaults.
 */
package kh

import android.content.Context
import android.graphics.Typeface
import androidx.appcompat.widget.AppCompatCheckedTextView

/**
 * One option of the track picker: its name, bold while it is the checked one.
 */
class TrackOptionView(context: Context) : AppCompatCheckedTextView(context) {
    private var boldFont: Typeface? = null
    private var regularFont: Typeface? = null

    var itemName: String
        get() = text.toString()
        set(value) {
            text = value
        }

    fun setupFonts(bold: Typeface?, regular: Typeface?) {
        boldFont = bold
        regularFont = regular
        // Setting the current state again reruns setChecked, so the new fonts apply at once.
        isChecked = isChecked
    }

    override fun setChecked(checked: Boolean) {
        super.setChecked(checked)
        // A null font falls back to the system bold or default typeface.
        typeface = if (checked) boldFont ?: Typeface.DEFAULT_BOLD else regularFont ?: Typeface.DEFAULT
    }
}
