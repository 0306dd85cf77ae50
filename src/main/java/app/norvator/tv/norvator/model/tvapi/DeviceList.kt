/*
 * Wraps the account's paired devices in a non-null list.
 */
package app.norvator.tv.norvator.model.tvapi

class DeviceList(val devices: List<DeviceEntry>)
