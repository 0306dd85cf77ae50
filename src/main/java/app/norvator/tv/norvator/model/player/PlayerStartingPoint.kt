package app.norvator.tv.norvator.model.player

/**
 * Where a playback was started from.
 */
enum class PlayerStartingPoint { AUTOSTART, RESUME }
