/*
 * Declares SeriesFragment as a class with no members or behaviour.
 */
package series

class SeriesFragment
