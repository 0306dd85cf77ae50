/*
 * Declares an empty class with no members or behaviour.
 */
package playback

class PlayerSubcomponent
