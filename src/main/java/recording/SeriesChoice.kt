package recording

/**
 * What a recording choice applies to: one episode or the whole series.
 */
enum class SeriesChoice { SINGLE, SERIES }
