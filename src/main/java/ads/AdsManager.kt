/*
 * Declares AdsManager with a nested AdsCallback marker interface that has no members.
 */
package ads

/**
 * The player's ads; the callback hears about the ad breaks of the media prepared.
 */
class AdsManager {
    interface AdsCallback
}
