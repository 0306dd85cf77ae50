/*
 * Declares an empty class with no members or behaviour.
 */
package provision

class NetworkState
