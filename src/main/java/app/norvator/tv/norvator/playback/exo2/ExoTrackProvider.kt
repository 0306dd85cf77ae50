package app.norvator.tv.norvator.playback.exo2

import androidx.media3.exoplayer.trackselection.DefaultTrackSelector

/** The track selector the player's tracks are picked with. */
class ExoTrackProvider(val trackSelector: DefaultTrackSelector)
