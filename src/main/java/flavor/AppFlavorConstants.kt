package flavor

import com.google.android.gms.cast.CastMediaControlIntent

/**
 * This build's values: the default cast receiver, and no fixed endpoint or platform.
 */
object AppFlavorConstants : FlavorConstants {
    override fun defaultChromecastId(): String = CastMediaControlIntent.DEFAULT_MEDIA_RECEIVER_APPLICATION_ID
    override fun defaultEndpoint(): String? = null
    override fun platforms(): List<String> = emptyList()
}
