/*
 * Declares SharedComponent, an empty class with no members, fields or state.
 */
package component

class SharedComponent
