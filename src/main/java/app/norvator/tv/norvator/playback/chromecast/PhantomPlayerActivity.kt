/*
 * Declares an empty class with no members and no supertype.
 */
package app.norvator.tv.norvator.playback.chromecast

class PhantomPlayerActivity
