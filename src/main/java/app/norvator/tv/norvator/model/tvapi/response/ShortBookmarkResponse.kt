package app.norvator.tv.norvator.model.tvapi.response

import app.norvator.tv.norvator.model.tvapi.ShortBookmark

class ShortBookmarkResponse(val bookmarks: List<ShortBookmark>?)
