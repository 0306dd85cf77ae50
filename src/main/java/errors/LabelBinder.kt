/*
 * Wraps any throwable in an ErrorResult, typed as whatever result the caller expects.
 */
package errors

import app.norvator.tv.norvator.model.tvapi.ErrorResult
import app.norvator.tv.norvator.model.tvapi.Result

/** Turns failures into the results the screens show. */
object LabelBinder {
    fun <T> toErrorResult(throwable: Throwable): Result<T> = ErrorResult(throwable)
}
