/*
 * Implementers override analyticsParams; the default getter returns an empty map.
 */
package analytics

/**
 * A screen's extra analytics parameters; none unless it names some.
 */
interface AnalyticsParamsProvider {
    val analyticsParams: Map<String, String>
        get() = emptyMap()
}
