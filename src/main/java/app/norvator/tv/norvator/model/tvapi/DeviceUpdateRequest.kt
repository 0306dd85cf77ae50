/*
 * Declares DeviceUpdateRequest, a class with no properties or methods.
 */
package app.norvator.tv.norvator.model.tvapi

class DeviceUpdateRequest
