/*
 * The severity and origin of queued messages, and the asset a message concerns.
 */
package app.norvator.tv.norvator.model.tvapi.message_queue.query

import java.io.Serializable

enum class ErrorLevel { INFO, WARNING, FATAL }

enum class MessageQueryContext { API, PLAYER }

/**
 * The asset a message was raised for.
 */
data class MSQAssetParams(val id: String, val title: String?) : Serializable
