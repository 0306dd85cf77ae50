package playback

/**
 * How far a playback (an ad's, for analytics) has got.
 */
class PlaybackProgress
