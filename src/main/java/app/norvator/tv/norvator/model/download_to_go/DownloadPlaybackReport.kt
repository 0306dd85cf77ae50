/*
 * Declares DownloadPlaybackReport, a class with no properties or methods.
 */
package app.norvator.tv.norvator.model.download_to_go

class DownloadPlaybackReport
