package app.norvator.tv.norvator.model.tvapi

/**
 * A set-top box a user can pick, kept in the preferences as Gson JSON; also a device paired with
 * the account.
 */
class DeviceEntry(val serial: String?, val name: String)
