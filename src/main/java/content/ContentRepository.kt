/*
 * Declares ContentRepository as an empty class, with no members or state.
 */
package content

class ContentRepository
