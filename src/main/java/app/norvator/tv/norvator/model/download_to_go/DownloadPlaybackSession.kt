package app.norvator.tv.norvator.model.download_to_go

/**
 * An offline playback session waiting to be reported, kept in the preferences as Gson JSON.
 */
class DownloadPlaybackSession
