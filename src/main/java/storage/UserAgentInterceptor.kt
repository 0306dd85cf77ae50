/*
 * Declares UserAgentInterceptor as a class with no members or behaviour.
 */
package storage

class UserAgentInterceptor
