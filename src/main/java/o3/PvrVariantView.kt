/*
 * Declares the one callback the variant presenter makes after a choice.
 */
package o3

interface PvrVariantView {
    /** Shows the variants again after the chosen one changed. */
    fun refresh()
}
