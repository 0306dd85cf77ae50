/*
 * Reads and writes the chosen variant in preferences, names variants through the translator, and
 * asks the view to refresh after each new choice.
 */
package o3

import account.Translator
import app.prefs.Preferences
import app.pvr.PvrVariant

class PvrVariantPresenterImpl(
    private val view: PvrVariantView,
    private val translator: Translator,
    private val settings: Preferences
) : PvrVariantPresenter {

    override fun getVariant(): PvrVariant = settings.getChosenPvrVariant()

    override fun getVariants(): List<PvrVariant> = settings.getSupportedPvrVariants()

    /**
     * For example, NPVR gives the key sg.ui.pvr.variant.npvr.
     */
    override fun getName(variant: PvrVariant): String =
        translator.translate("sg.ui.pvr.variant.${variant.name.lowercase()}")

    override fun selectVariant(variant: PvrVariant) {
        settings.setChosenPvrVariant(variant)
        view.refresh()
    }
}
