package app.norvator.tv.norvator.model.common

/** A server message for the user, with its code. */
data class AppMessageEvent(val userCode: String?, val message: String?)
