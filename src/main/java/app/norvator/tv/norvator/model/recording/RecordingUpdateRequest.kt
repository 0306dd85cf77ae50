package app.norvator.tv.norvator.model.recording

/** Removes the recordings of these asset ids. */
class RecordingUpdateRequest(val remove: List<String>)
