/*
 * Declares HeroView, an empty class that has no members or state.
 */
package content

class HeroView
