package app.norvator.tv.norvator.model.recording

class RecordingUpdateRequest
