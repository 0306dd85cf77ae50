/*
 * Declares ShortsView as a class with no members or behaviour.
 */
package tv.norvator.shorts

class ShortsView
