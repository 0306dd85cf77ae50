/*
 * Declares an empty CastView class, with no members or behaviour.
 */
package app.norvator.tv.norvator.cast

class CastView
