/*
 * Declares ItemFragment as a class with no members or state.
 */
package items

class ItemFragment
