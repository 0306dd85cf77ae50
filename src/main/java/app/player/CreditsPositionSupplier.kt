package app.player

import app.norvator.tv.norvator.model.player.EventTimelineCue
import app.norvator.tv.norvator.model.player.TimelineCueType

/**
 * Position of the first credits cue, or -1 when there is none.
 */
class CreditsPositionSupplier(val cues: Lazy<List<EventTimelineCue>?>): () -> Long {
    /**
     * The first call resolves the lazy cue list, and a null list also gives -1.
     */
    override fun invoke(): Long = cues.value?.firstOrNull { cue -> cue.type == TimelineCueType.CREDITS }?.position ?: -1
}
