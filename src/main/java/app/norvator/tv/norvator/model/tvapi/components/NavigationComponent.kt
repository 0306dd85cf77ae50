/*
 * Models the navigation tree: entries that open a main component, top components placed at a
 * location, and the device profile that lists the entries.
 */
package app.norvator.tv.norvator.model.tvapi.components

import app.norvator.tv.norvator.model.tvapi.ComponentLocation
import app.norvator.tv.norvator.model.tvapi.ComponentType

/**
 * An entry of the app's navigation: its icon glyph, the main component it opens and the
 * components on top of that screen.
 */
open class NavigationComponent(
    val id: String,
    val icon: String?,
    val mainComponent: MainComponent,
    val topComponents: List<TopComponent> = emptyList()
) {
    /**
     * The key of a main entry is its id alone.
     */
    open val idAndLocation: String get() = id
}

/** A component that stands at a location on top of a screen, such as the inbox. */
class TopComponent(id: String, icon: String?, mainComponent: MainComponent, val location: ComponentLocation) :
    NavigationComponent(id, icon, mainComponent) {
    /**
     * Adds the location: id "search" at MIDDLE gives "search:MIDDLE". Top components never have
     * top components of their own.
     */
    override val idAndLocation: String get() = "$id:$location"
}

/**
 * The type decides what opens; DiscoveryComponent fixes it to DISCOVERY.
 */
open class MainComponent(val type: ComponentType)

/** A component that shows the discovery page of the given name. */
class DiscoveryComponent(val discoveryName: String?) : MainComponent(ComponentType.DISCOVERY)

/** The device's profile from the server: the navigation it shows. */
class DeviceProfile(val ui: DeviceUi?)

/**
 * The entries may be null as well as empty.
 */
class DeviceUi(val ui: List<NavigationComponent>?)
