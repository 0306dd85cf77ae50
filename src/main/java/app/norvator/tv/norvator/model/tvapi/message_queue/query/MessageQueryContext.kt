package app.norvator.tv.norvator.model.tvapi.message_queue.query

/** Where a queued message comes from. */
enum class MessageQueryContext { API, PLAYER }
