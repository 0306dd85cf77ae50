/*
 * Extension functions that copy a screen's analytics params into an event Bundle as strings, some
 * adding the search flag.
 */
package app.eventparams

import amplitude.AmplitudeParams
import android.os.Bundle

/**
 * Each function puts the screen's parameters into the event; a key the event already holds is
 * replaced. Without params nothing but the search flag is added.
 */
private fun Bundle.addParams(params: AmplitudeParams?) = params?.params?.forEach { putString(it.key, it.value) }

/**
 * The flag is put after the params, so it overrides a param with the same key.
 */
private fun Bundle.addParams(params: AmplitudeParams?, isFromSearch: Boolean) {
    addParams(params)
    putBoolean("is_from_search", isFromSearch)
}

fun Bundle.addTrailerParams(params: AmplitudeParams?) = addParams(params)

fun Bundle.addFavouriteParams(params: AmplitudeParams?) = addParams(params)

fun Bundle.addFeedParams(params: AmplitudeParams?, isFromSearch: Boolean) = addParams(params, isFromSearch)

fun Bundle.addDetailsParams(params: AmplitudeParams?, isFromSearch: Boolean) = addParams(params, isFromSearch)

/**
 * Overview events count as not from search unless the caller says so.
 */
fun Bundle.addOverviewParams(params: AmplitudeParams?, isFromSearch: Boolean = false) = addParams(params, isFromSearch)
