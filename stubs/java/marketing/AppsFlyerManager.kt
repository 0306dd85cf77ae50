/*
 * Stand-in for the AppsFlyer marketing SDK's reporting, which the registry doesn't serve: it sends
 * nothing and keeps each event it is handed, in order.
 */
package marketing

class AppsFlyerManager {
    val events = mutableListOf<String>()

    fun trackSendCode() {
        events += "send_code"
    }

    fun trackLogin() {
        events += "login"
    }
}
