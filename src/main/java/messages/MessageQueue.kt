/*
 * addMessage appends to the end of a public ArrayDeque, so reading from the front gives arrival
 * order; duplicates are kept, and nothing here removes a message.
 */
package messages

import app.norvator.tv.norvator.model.tvapi.message_queue.query.ErrorLevel
import app.norvator.tv.norvator.model.tvapi.message_queue.query.MessageQueryContext

/** Messages for the user, in the order they came, until shown. */
class MessageQueue {
    data class Message(val userCode: String?, val message: String?, val label: String?, val context: MessageQueryContext, val errorLevel: ErrorLevel?)

    val messages = ArrayDeque<Message>()

    fun addMessage(userCode: String?, message: String?, label: String?, context: MessageQueryContext, errorLevel: ErrorLevel?) =
        messages.addLast(Message(userCode, message, label, context, errorLevel))
}
