package app.norvator.tv.norvator.model.deeplink

/**
 * The API the user signs in through.
 */
enum class AuthenticationApi { SAPI }
