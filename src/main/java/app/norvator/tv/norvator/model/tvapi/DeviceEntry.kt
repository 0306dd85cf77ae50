package app.norvator.tv.norvator.model.tvapi

/**
 * A device paired with the account.
 */
class DeviceEntry(val serial: String?, val name: String)
