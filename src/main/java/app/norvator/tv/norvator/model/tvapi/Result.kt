/*
 * Wraps API outcomes in three sealed cases and reads data from successes only.
 */
package app.norvator.tv.norvator.model.tvapi

import app.norvator.tv.norvator.model.tvapi.response.GenericErrorResponse

/**
 * Outcome of a TV API call: its data, a failure, or an error the server described.
 */
sealed class Result<out T>

class SuccessResult<out T>(val data: T) : Result<T>()

class ErrorResult<out T>(val throwable: Throwable) : Result<T>()

class NorvatorErrorResult<out T>(val error: GenericErrorResponse) : Result<T>()

/**
 * Null for both failure cases, and also for a success whose data is null.
 */
val <T> Result<T>.data: T? get() = (this as? SuccessResult<T>)?.data

/**
 * Renamed on the JVM because getData would clash with the getter of the data property.
 */
@JvmName("dataOrNull")
fun <T> Result<T>.getData(): T? = data
