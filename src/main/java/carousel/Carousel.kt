/*
 * Declares Carousel as an empty class: it has no members or state.
 */
package carousel

class Carousel
