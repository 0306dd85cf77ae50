package app.norvator.tv.norvator.model.player

/**
 * A track preference of a member, kept in the preferences as Gson JSON.
 */
class TrackPerMemberData
