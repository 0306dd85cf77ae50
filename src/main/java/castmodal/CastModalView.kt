/*
 * Declares CastModalView as an empty class, holding no members, fields or state.
 */
package castmodal

class CastModalView
