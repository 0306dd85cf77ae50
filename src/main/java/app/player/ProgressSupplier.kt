package app.player

/**
 * Supplies the current progress of [PlayerStateHolder].
 */
class ProgressSupplier(val receiver: PlayerStateHolder): () -> Long {
    /**
     * Reads the holder on every call, so it always returns the current progress.
     */
    override fun invoke(): Long = receiver.progress
}
