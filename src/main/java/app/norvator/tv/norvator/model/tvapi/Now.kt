package app.norvator.tv.norvator.model.tvapi

/**
 * The current time in milliseconds, the clock that expiry times and programme times are compared with.
 */
val now: Long
    get() = System.currentTimeMillis()
