/*
 * Declares AdTracker, an empty class with no members or state.
 */
package ads

class AdTracker
