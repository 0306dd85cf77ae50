/*
 * Declares CacheStore, an empty class with no members, constructor parameters or state.
 */
package cache

class CacheStore
