/*
 * An empty class declaration with no members or behaviour of its own.
 */
package badges

class BadgeView
