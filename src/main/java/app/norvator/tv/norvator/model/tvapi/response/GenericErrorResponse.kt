package app.norvator.tv.norvator.model.tvapi.response

import app.norvator.tv.norvator.model.tvapi.NorvatorErrorResult
import app.norvator.tv.norvator.model.tvapi.UpsellParams
import app.norvator.tv.norvator.model.tvapi.message_queue.query.ErrorLevel

/**
 * The error body the TV API sends with a failed call: its code and message, the translation key
 * of its text and how severe it is.
 */
class GenericErrorResponse(
    val userCode: String?,
    val message: String?,
    val label: String? = null,
    val errorLevel: ErrorLevel? = null,
    val labelParams: List<String>? = null,
    val solution: Solution? = null
)

/**
 * What the user can do about an error: buy one of the products, follow the upsell, or wait for a blackout's end.
 */
class Solution(val upsell: UpsellParams?, val products: List<Any>?, val blackout: Any?)

/** The asset is in none of the offers the user has. */
fun NorvatorErrorResult<*>.isMissingOffersError() = error.userCode == "952"
