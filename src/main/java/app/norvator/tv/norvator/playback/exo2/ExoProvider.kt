/*
 * Declares an empty class with no members or behaviour.
 */
package app.norvator.tv.norvator.playback.exo2

class ExoProvider
