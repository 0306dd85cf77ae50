package app.norvator.tv.norvator.model.bookmarks

class BookmarksUpdateRequest
