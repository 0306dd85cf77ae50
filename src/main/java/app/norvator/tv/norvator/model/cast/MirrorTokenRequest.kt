package app.norvator.tv.norvator.model.cast

class MirrorTokenRequest
