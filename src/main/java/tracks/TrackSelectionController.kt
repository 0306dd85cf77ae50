/*
 * Declares TrackSelectionController as a class with no members or behaviour.
 */
package tracks

class TrackSelectionController
