/*
 * Declares ChangeEpgForChannelWatcher as a class with no members or state.
 */
package epg

class ChangeEpgForChannelWatcher
