package flavor

/**
 * The values that differ between builds of the app.
 */
interface FlavorConstants {
    fun defaultChromecastId(): String
    fun defaultEndpoint(): String?
    fun platforms(): List<String>
}
