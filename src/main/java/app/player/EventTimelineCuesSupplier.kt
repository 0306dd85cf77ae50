/*
 * Builds timeline cues from the asset URL's event timeline, converting cue positions through the
 * holder's timeline via SeekPositionMapper.
 */
package app.player

import app.norvator.tv.norvator.model.player.AssetMediaUrl
import app.norvator.tv.norvator.model.player.EventTimelineCue
import app.norvator.tv.norvator.model.tvapi.mapper.EventTimelineCueMapper

class EventTimelineCuesSupplier(private val url: AssetMediaUrl, private val stateHolder: PlayerStateHolder): () -> List<EventTimelineCue>? {
    /**
     * Returns null when the media URL has no event timeline, and creates a new mapper on each
     * call.
     */
    override fun invoke() = url.mediaUrl.eventTimeline?.let { events ->
        EventTimelineCueMapper.map(events, SeekPositionMapper(stateHolder))
    }

}
