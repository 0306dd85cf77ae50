/*
 * Declares an empty class in the offline package, with no members.
 */
package app.norvator.tv.norvator.player.ui.offline

class OfflinePlayerActivity
