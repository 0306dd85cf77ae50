/*
 * Helpers for analytics event names and codes: they prefix error codes, collapse doubled
 * underscores, cap names at 100 characters, and send a page-filter event through the data
 * component.
 */
package app.analytics

import app.norvator.tv.norvator.ExApplication

/**
 * A null code, or the text "null", gives null.
 */
fun errorCode(errorCode: String?): String? = errorCode.errorCodeWithPrefix()

/**
 * This is a single pass, so "a__b" becomes "a_b" but "a___b" becomes "a__b".
 */
fun String.adjustEventName(): String = replace("__", "_")

// The literal text "null" counts as a missing error code
private fun String?.errorCodeWithPrefix(): String? {
    // For example, "42" becomes "A42".
    return this?.takeIf { it != "null" }?.let { "A$it" }
}

/**
 * Example: a 130-character name keeps its first 100 characters; shorter names pass unchanged.
 */
fun String.trimToEventMax(): String = take(100)

fun sendPageFilter(filterPageName: String, pageId: String?, filter: String?) {
    ExApplication.dataComponent().analyticsEvents.eventFilterApplied(filterPageName, pageId, filter)
}
