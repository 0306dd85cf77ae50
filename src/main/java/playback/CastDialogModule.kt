package playback

class CastDialogModule
