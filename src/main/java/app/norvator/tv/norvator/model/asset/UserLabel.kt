package app.norvator.tv.norvator.model.asset

/**
 * A label of the user, kept in the preferences as Gson JSON.
 */
class UserLabel
