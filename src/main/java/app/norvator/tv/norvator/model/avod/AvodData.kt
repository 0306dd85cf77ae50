package app.norvator.tv.norvator.model.avod

/** The ads an ad server hands out for ad-supported playback: the addresses of their media. */
class AvodData(val adUrls: List<String>)
