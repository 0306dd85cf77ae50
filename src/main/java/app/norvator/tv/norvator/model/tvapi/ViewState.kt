/*
 * Models screen states and turns API failures into error states, while a success leaves the caller
 * to post Populated or Empty itself.
 */
package app.norvator.tv.norvator.model.tvapi

import androidx.lifecycle.MutableLiveData
import app.norvator.tv.norvator.model.tvapi.response.GenericErrorResponse

/**
 * What a screen shows for data it loads.
 */
sealed class ViewState<T> {
    /**
     * Only Populated carries data; Empty, Loading and NoResults carry nothing.
     */
    class Populated<T>(val data: T) : ViewState<T>()
    class Empty<T> : ViewState<T>()
    class Loading<T> : ViewState<T>()
    class NoResults<T> : ViewState<T>()
    /**
     * ThrowableError and NorvatorError mirror ErrorResult and NorvatorErrorResult, which is how
     * handleViewState maps them.
     */
    class ThrowableError<T>(val throwable: Throwable) : ViewState<T>()
    class NorvatorError<T>(val error: GenericErrorResponse) : ViewState<T>()
}

/**
 * Posts a failed result's error state and returns null; a success returns its data and posts nothing.
 */
fun <T> handleViewState(result: Result<T>, liveData: MutableLiveData<ViewState<T>>): T? = when (result) {
    is SuccessResult -> result.data
    is ErrorResult -> null.also { liveData.postValue(ViewState.ThrowableError(result.throwable)) }
    is NorvatorErrorResult -> null.also { liveData.postValue(ViewState.NorvatorError(result.error)) }
}
