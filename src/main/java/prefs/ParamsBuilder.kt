/*
 * A repeated key replaces its value yet keeps its place; build hands out the map itself.
 */
package prefs

/**
 * Collects query parameters in the order they are added.
 */
class ParamsBuilder {
    private val params = LinkedHashMap<String, String>()

    fun add(key: String, value: String): ParamsBuilder = apply { params[key] = value }

    fun build(): Map<String, String> = params
}
