/*
 * Declares BookmarkStore as a class with no members or state.
 */
package epg

class BookmarkStore
