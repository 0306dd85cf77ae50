/*
 * Formats prices as currency text, using the default locale's number format.
 */
package app.norvator.tv.norvator.ds.models.vod

import account.Translator
import android.app.Application
import java.text.NumberFormat
import java.util.Currency

object UViewVod {
    /** A price in cents as money text of the currency, e.g. 499 EUR as "€4.99". */
    @JvmStatic
    fun getPriceString(context: Application, price: Int, currencyCode: String, translator: Translator): String =
        NumberFormat.getCurrencyInstance().apply { currency = Currency.getInstance(currencyCode) }.format(price / 100.0)
}
