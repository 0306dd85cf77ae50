/*
 * Exposes the generated styleable array and the checked index for reading obtainStyledAttributes
 * results.
 */
package res

import nl.streamgroup.telesat.R

/**
 * The attributes CheckableImageView reads from its layout.
 */
object CheckableImageViewAttrs {
    @JvmField val STYLEABLE: IntArray = R.styleable.CheckableImageView
    const val CHECKED = R.styleable.CheckableImageView_checked
}
