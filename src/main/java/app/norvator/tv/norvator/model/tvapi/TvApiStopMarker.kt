package app.norvator.tv.norvator.model.tvapi

/**
 * A stop marker kept on the device, kept in the preferences as Gson JSON.
 */
class TvApiStopMarker
