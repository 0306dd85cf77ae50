/*
 * Declares RowFragment as a class with no members or behaviour.
 */
package rows

class RowFragment
