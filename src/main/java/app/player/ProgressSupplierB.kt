package app.player

class ProgressSupplierB(private val receiver: PlayerStateHolder): () -> Long {
    /**
     * Reads the holder on every call, so it always returns the current progress.
     */
    override fun invoke() = receiver.progress

}
