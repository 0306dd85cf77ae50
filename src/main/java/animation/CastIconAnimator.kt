/*
 * Maps each cast state to an icon glyph code and pushes it to a single consumer. With no consumer
 * set, update does nothing, and a consumer set later gets nothing until the next update.
 */
package animation

import cast.CastState

/**
 * Hands its consumer the cast icon's glyph for each cast state, or null to hide the icon when no
 * device is there.
 */
class CastIconAnimator {
    private var consumer: ((String?) -> Unit)? = null

    fun setConsumer(consumer: ((String?) -> Unit)?) {
        this.consumer = consumer
    }

    fun update(state: CastState) {
        consumer?.invoke(
            when (state) {
                CastState.STATE_NO_DEVICES -> null
                CastState.STATE_NOT_CONNECTED -> "e90a"
                CastState.STATE_CONNECTING -> "e90b"
                // The connected and casting states share one glyph.
                CastState.STATE_CONNECTED, CastState.STATE_CASTING -> "e90c"
            }
        )
    }
}
