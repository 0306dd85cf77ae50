package streaming

import kotlinx.coroutines.flow.MutableStateFlow

/** The percentage done of each download, by download id. */
class ProgressEventSource : MutableStateFlow<Map<String, Int>> by MutableStateFlow(emptyMap())
