/*
 * Declares ChangeEpgForRestartWatcher as a class with no members or state.
 */
package epg

class ChangeEpgForRestartWatcher
