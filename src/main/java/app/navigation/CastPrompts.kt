/*
 * Builds a long snackbar anchored to the cast icon, with text translated from a key built from
 * kind.
 */
package app.navigation

import account.Translator
import android.widget.ImageView
import com.google.android.material.snackbar.Snackbar
import flavor.FlavorConstants

/**
 * The prompts that introduce casting, shown above the cast icon.
 */
object CastPrompts {
    /**
     * The key is the cast prompt prefix followed by kind, so every kind needs its own translation.
     */
    fun createCastPrompt(kind: String, translator: Translator, flavorConstants: FlavorConstants, anchor: ImageView): Snackbar =
        Snackbar.make(anchor, translator.translate("sg.ui.cast.prompt.$kind"), Snackbar.LENGTH_LONG).setAnchorView(anchor)
}
