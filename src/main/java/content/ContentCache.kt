/*
 * Declares ContentCache, an empty class with no members and no state.
 */
package content

class ContentCache
