/*
 * Declares an empty class with no members or behaviour.
 */
package profile

class ProfileFragment
