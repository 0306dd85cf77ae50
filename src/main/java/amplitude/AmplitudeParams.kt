/*
 * Contract that exposes one read-only map of string event parameters.
 */
package amplitude

/**
 * The context a screen hands on with an asset event (its feed, page or search), as event parameters.
 */
interface AmplitudeParams {
    val params: Map<String, String>
}
