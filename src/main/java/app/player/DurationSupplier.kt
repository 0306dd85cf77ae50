/*
 * Exposes the holder's duration as a function, read afresh on each call.
 */
package app.player

class DurationSupplier(private val receiver: PlayerStateHolder) : () -> Long {
    override fun invoke() = receiver.duration
}
