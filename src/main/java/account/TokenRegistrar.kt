/*
 * Declares the suspend contract for registering and unregistering a tagged push token.
 */
package account

/**
 * Hands the push token to the server and takes it back.
 */
interface TokenRegistrar {
    suspend fun registerToken(token: String, tag: String)

    suspend fun unregisterToken()
}
