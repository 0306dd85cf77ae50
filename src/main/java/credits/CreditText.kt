/*
 * Builds a credit line from a translated role and its first names; phones pass maxItems - 1 to
 * take, so maxItems 3 shows two names there, and take throws below zero, so maxItems must be at
 * least 1.
 */
package credits

import account.Translator
import app.norvator.tv.norvator.model.tvapi.Credit

object CreditText {
    /** "Role: A, B, C", at most maxItems names (one on phones fewer). */
    fun format(translator: Translator, credit: Credit, maxItems: Int, isTablet: Boolean): CharSequence =
        translator.translate(credit.role) + ": " + credit.names.take(if (isTablet) maxItems else maxItems - 1).joinToString(", ")
}
