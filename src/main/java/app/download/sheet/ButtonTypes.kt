/*
 * Picks the button types that get the large button; null and unknown types never do.
 */
package app.download.sheet

/** Button states shown as the large main action: the ones that play. */
object ButtonTypes {
    fun isLargeButton(buttonType: String?): Boolean = buttonType in listOf("Playable", "PlayableInfo", "Included", "Finished")
}
