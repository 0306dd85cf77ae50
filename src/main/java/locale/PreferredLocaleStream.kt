package locale

/** The user's locale as a stream; value is the current one. */
typealias PreferredLocaleStream<T> = kotlinx.coroutines.flow.StateFlow<T>
