/*
 * Reports the analytics engine's version; smartLibVersion returns null on every call.
 */
package smartlib

/**
 * The SmartLib player-analytics engine; its player adapter is out of this build (README), so no version runs.
 */
class SmartLibManager {
    fun smartLibVersion(): String? = null
}
