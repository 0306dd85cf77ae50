package app.norvator.tv.norvator.model.tvapi.response

/**
 * An asset label from the server, kept in the preferences as Gson JSON.
 */
class AssetLabelResponse(val name: String?)
