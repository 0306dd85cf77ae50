package tv.norvator.download_to_go.exoplayer

class NorvatorDownloadService
