package seasons

/** The season labels of a series and the one selected. */
data class SeasonData(val seasons: List<String>, val selectedIndex: Int)
