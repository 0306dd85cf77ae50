package tracks

/**
 * An audio or subtitle track of the media a cast device plays; type is the Cast framework's track type.
 */
data class Track(val id: Long, val language: String?, val type: Int)
