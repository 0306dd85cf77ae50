package app.player

/**
 * Maps a cue position through the holder's timeline.
 */
class SeekPositionMapper(private val stateHolder: PlayerStateHolder): (Long) -> Long {

    /**
     * Uses the holder's timeline as it is at call time, not at construction.
     */
    fun mapPosition(position: Long) = stateHolder.timeline.convert(position)

    override fun invoke(position: Long): Long = mapPosition(position)

}
