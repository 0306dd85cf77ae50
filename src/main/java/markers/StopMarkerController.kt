/*
 * Declares StopMarkerController as a class with no members or state.
 */
package markers

class StopMarkerController
