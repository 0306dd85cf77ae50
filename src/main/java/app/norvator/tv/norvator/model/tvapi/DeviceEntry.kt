package app.norvator.tv.norvator.model.tvapi

/**
 * A set-top box a user can pick, kept in the preferences as Gson JSON.
 */
class DeviceEntry
