package app.norvator.tv.norvator.model.player

/**
 * A stretch of the stream, such as an ad break, in milliseconds.
 */
data class StreamInterval(val start: Long, val end: Long)
