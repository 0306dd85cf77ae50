/*
 * Gives the device id as the request helper's serial number.
 */
package deviceinfo

import network.RequestsHelper

/**
 * This device as the server knows it: its id is the serial that requests carry.
 */
class DeviceInfo(private val requestsHelper: RequestsHelper) {
    fun deviceId(): String = requestsHelper.serialNumber()
}
