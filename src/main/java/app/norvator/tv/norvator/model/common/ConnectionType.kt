/*
 * The network kind a device is on, with NONE when there is none.
 */
package app.norvator.tv.norvator.model.common

enum class ConnectionType { NONE, WIFI, MOBILE, OTHER }
