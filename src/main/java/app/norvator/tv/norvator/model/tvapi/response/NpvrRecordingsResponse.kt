package app.norvator.tv.norvator.model.tvapi.response

import app.norvator.tv.norvator.model.tvapi.ShortReminder

/** The recordings, each by the id of its asset. */
class NpvrRecordingsResponse(val recordings: List<ShortReminder>?)
