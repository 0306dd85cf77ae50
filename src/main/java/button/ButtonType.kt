/*
 * Models the main action an asset's page offers: each state fixes a text key and whether it can be
 * pressed, and some carry extra data. The accessor methods read that data without a when over the
 * subclasses, giving null or false for states that lack it.
 */
package button

/**
 * The state of an asset's main button; each gives its text key, its code and whether it acts.
 */
sealed class ButtonType(private val key: String, private val active: Boolean = false) {
    object NoDeals : ButtonType("sg.ui.action.buy_plan", true)
    object Unavailable : ButtonType("sg.ui.action.unavailable")
    object Blocked : ButtonType("sg.ui.action.blocked")
    object Included : ButtonType("sg.ui.action.watch.included", true)
    object Playable : ButtonType("sg.ui.action.watch", true)
    object Finished : ButtonType("sg.ui.action.watch.again", true)
    /**
     * The price text itself takes the key's place, so textKey returns it as given.
     */
    class PriceDeal(val text: String) : ButtonType(text, true)
    /**
     * A given title replaces the default key, so textKey then returns the title.
     */
    class TextInfo(val args: List<String>? = null, val title: String? = null, val body: String? = null) :
        ButtonType(title ?: "sg.ui.details.available_from")
    class BlockedInfo(val pastAssetList: List<String>?) : ButtonType("sg.ui.action.blocked")
    class PlayableInfo(val pastAssetList: List<String>?) : ButtonType("sg.ui.action.watch", true)
    class OtherDevice(val showsProgress: Boolean, val extra: String?, val fallback: ButtonType?) :
        ButtonType("sg.ui.signup.other_device")
    class Upsell(val showsProgress: Boolean, val extra: String?) : ButtonType("sg.ui.upsell.subscribe", true)

    fun textKey(): String = key

    fun textArgs(): List<String>? = (this as? TextInfo)?.args

    /** The code the page acts on: the state's name. */
    fun label(): String = javaClass.simpleName

    /**
     * False for Unavailable, Blocked, TextInfo, BlockedInfo and OtherDevice, which keep the
     * default.
     */
    fun isActive(): Boolean = active

    fun extra(): String? = (this as? OtherDevice)?.extra ?: (this as? Upsell)?.extra

    /** A second line: the body of an info text, or the broadcast of a past programme. */
    fun detail(): String? = (this as? TextInfo)?.body ?: (this as? BlockedInfo)?.pastAssetList?.firstOrNull()
        ?: (this as? PlayableInfo)?.pastAssetList?.firstOrNull()

    /**
     * Every state other than OtherDevice and Upsell gives false.
     */
    fun showsProgress(): Boolean = (this as? OtherDevice)?.showsProgress ?: (this as? Upsell)?.showsProgress ?: false

    fun fallback(): ButtonType? = (this as? OtherDevice)?.fallback
}
