/*
 * A closed set of consent choices, where each is a singleton whose fixed name is returned by
 * getEventName.
 */
package app.dialog

sealed class ConsentEvent(private val eventName: String) {
    fun getEventName(): String {
        return eventName
    }

    object Allow : ConsentEvent("allow")

    object Disallow : ConsentEvent("disallow")

    object Configure : ConsentEvent("configure")
}
