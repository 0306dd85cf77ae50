/*
 * Shifts cue positions into another timeline.
 */
package app.norvator.tv.norvator.model.tvapi.mapper

import app.norvator.tv.norvator.model.player.EventTimelineCue

/**
 * Keeps the order and type of each cue and changes only its position; an empty list gives an empty
 * list.
 */
object EventTimelineCueMapper {
    /** The cues with their positions mapped into the player's timeline. */
    fun map(events: List<EventTimelineCue>, mapPosition: (Long) -> Long): List<EventTimelineCue>? =
        events.map { it.copy(position = mapPosition(it.position)) }
}
