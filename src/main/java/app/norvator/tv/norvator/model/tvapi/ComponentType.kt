/*
 * The kinds of screen a navigation component may open.
 */
package app.norvator.tv.norvator.model.tvapi

/**
 * What a navigation component opens.
 */
enum class ComponentType {
    MORE, CAST, DISCOVERY
}
