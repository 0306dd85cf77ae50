/*
 * Declares SubtitleView as a class with no members or behaviour.
 */
package subtitles

class SubtitleView
