/*
 * Declares a class holding only a two-value NEXT/PREVIOUS direction enum.
 */
package player.error

class ChannelSwitcher {
    enum class ChannelDirection { NEXT, PREVIOUS }
}
