/*
 * Declares what the variant list asks for: the choice, the supported variants, display names, and
 * storing a choice.
 */
package o3

import app.pvr.PvrVariant

interface PvrVariantPresenter {
    /** The chosen variant. */
    fun getVariant(): PvrVariant

    /** The variants the account supports. */
    fun getVariants(): List<PvrVariant>

    fun getName(variant: PvrVariant): String

    /** Stores [variant] as the chosen one. */
    fun selectVariant(variant: PvrVariant)
}
