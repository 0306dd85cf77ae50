/*
 * Names an analytics event. Only eventName must be supplied: params default to null, tracking
 * defaults to on, and both derived names return eventName.
 */
package app.analytics2

interface EventSource {
    val eventName: String?
    val analyticsParams: Map<String, String>? get() = null
    val eventNameOrDefault
        get() = eventName
    val analyticsName
        get() = eventName
    val isTrackingEnabled: Boolean get() = true
}
