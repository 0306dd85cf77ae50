/*
 * Declares an empty class with no members or behaviour.
 */
package poster

class PosterView
