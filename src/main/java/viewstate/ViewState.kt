/*
 * Gives the data of a Populated state and null for every other state.
 */
package viewstate

import app.norvator.tv.norvator.model.tvapi.ViewState

fun <T> ViewState<T>.dataOrNull(): T? = (this as? ViewState.Populated<T>)?.data
