package app.norvator.tv.norvator.model.tvapi.components

/** An entry of the app's navigation and the component it opens. */
class NavigationComponent(val id: String, val mainComponent: MainComponent?)

open class MainComponent

/** A component that shows the discovery page of the given name. */
class DiscoveryComponent(val discoveryName: String?) : MainComponent()

/** The device's profile from the server: the navigation it shows. */
class DeviceProfile(val ui: DeviceUi?)

class DeviceUi(val ui: List<NavigationComponent>?)
