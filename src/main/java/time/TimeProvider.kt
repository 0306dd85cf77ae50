/*
 * Declares TimeProvider as a class with no members or behaviour.
 */
package time

class TimeProvider
