/*
 * Names which caches a clear request targets: every one, or content only.
 */
package app.norvator.tv.norvator.model.cache

/**
 * What a CacheRegistry listener clears; All stands for every cache.
 */
enum class CacheType {
    All,
    Content
}
