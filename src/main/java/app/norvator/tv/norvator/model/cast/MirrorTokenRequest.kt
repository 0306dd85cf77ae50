package app.norvator.tv.norvator.model.cast

/**
 * Asks for the token a cast device plays with in the session of the device with this pairing id.
 */
class MirrorTokenRequest(val deviceId: String?)
