package app.norvator.tv.norvator.model.player.response

class MediaUrl
