package app.norvator.tv.norvator.model.tvapi.response

/** The ids of the assets the user's network recorder holds or has scheduled. */
class NpvrRecordings(val ids: List<String>)
