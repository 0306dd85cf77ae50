/*
 * Declares SessionStore as a class with no members or behaviour.
 */
package subscriptions

class SessionStore
