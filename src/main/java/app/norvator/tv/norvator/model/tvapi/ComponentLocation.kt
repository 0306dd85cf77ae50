/*
 * The positions a top component may take; MIDDLE is the only one.
 */
package app.norvator.tv.norvator.model.tvapi

/**
 * Where a component stands on top of a screen.
 */
enum class ComponentLocation {
    MIDDLE
}
