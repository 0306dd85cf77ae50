package app.norvator.tv.norvator.model.player.requests

class MediaParametersRequest
