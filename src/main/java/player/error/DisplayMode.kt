/*
 * Declares two display modes, NORMAL and EXPERT, as plain constants.
 */
package player.error

enum class DisplayMode { NORMAL, EXPERT }
