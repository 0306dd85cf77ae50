package app.norvator.tv.norvator.model.registration

/**
 * Body of a push registration: the push token and the kind of token it is.
 */
data class PushRegistrationBody(val token: String, val type: Int)
