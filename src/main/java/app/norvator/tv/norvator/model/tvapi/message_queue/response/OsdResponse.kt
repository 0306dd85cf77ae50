/*
 * Models a queued on-screen message and its choices.
 */
package app.norvator.tv.norvator.model.tvapi.message_queue.response

/**
 * An on-screen message sent through the message queue: a label, the choices offered and the
 * seconds after which it closes by itself.
 */
data class OsdResponse(val label: String, val timeout: Int, val choices: List<Choice>) {
    /**
     * Each choice pairs a label with a value that may be null.
     */
    data class Choice(val label: String, val value: String?)
}
