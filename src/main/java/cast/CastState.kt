/*
 * Maps the Cast framework's integer state codes to an enum the screens compare against.
 */
package cast

import com.google.android.gms.cast.framework.CastState as FrameworkCastState

/**
 * The cast state that the screens show: the Cast framework's four states, and casting once a
 * session plays.
 */
enum class CastState {
    /**
     * of never yields STATE_CASTING, since no framework code maps to it.
     */
    STATE_NO_DEVICES, STATE_NOT_CONNECTED, STATE_CONNECTING, STATE_CONNECTED, STATE_CASTING;

    val isCastingAvailable: Boolean get() = this != STATE_NO_DEVICES

    companion object {
        /**
         * Any other code, the framework's NO_DEVICES included, becomes STATE_NO_DEVICES.
         */
        fun of(frameworkState: Int): CastState = when (frameworkState) {
            FrameworkCastState.NOT_CONNECTED -> STATE_NOT_CONNECTED
            FrameworkCastState.CONNECTING -> STATE_CONNECTING
            FrameworkCastState.CONNECTED -> STATE_CONNECTED
            else -> STATE_NO_DEVICES
        }
    }
}
