/*
 * Stand-in for the AppsFlyer marketing SDK's reporting: the registry serves the SDK, but its classes need
 * com.miui.referrer, which no registry serves. It sends nothing.
 */
package marketing

class AppsFlyerManager {
    fun trackSendCode() {}

    fun trackLogin() {}
}
