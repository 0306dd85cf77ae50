package app.dialog

/**
 * Works on nullable receivers too, so null.optional() yields None.
 */
fun <T> T.optional() = Optional.of(this)
