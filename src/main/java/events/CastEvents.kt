package events

/** An ad break on the cast device. */
class AdsCastEvent(val playing: Boolean)

/** The fast-forward restrictions of the asset cast. */
class AssetLabels(val disallowFastForward: Boolean)

/** The cue points of the asset cast, in milliseconds. */
class CuePointsEvent(val positions: List<Long>)
