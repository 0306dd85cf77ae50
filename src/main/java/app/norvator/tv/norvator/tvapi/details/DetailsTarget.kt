/*
 * Holds nullable fields, each exposed as a plain Java field by @JvmField, for a members injector
 * to assign; all start null, so readers must cope with a target not yet filled. Callback is the
 * contract the details views call back into: its viewModel supplies reminders and recordings, and
 * its click methods take the user's actions.
 */
package app.norvator.tv.norvator.tvapi.details

import account.PermissionManager
import account.Translator
import android.content.Intent
import app.dialog.AssetDataCollector
import app.norvator.tv.norvator.model.tvapi.DetailsItem
import app.norvator.tv.norvator.model.tvapi.ShortAsset
import app.norvator.tv.norvator.model.vod.RentModel
import app.prefs.Preferences
import assetbutton.DetailsViewModel
import flavor.FlavorConstants
import java.util.Locale
import kotlinx.coroutines.flow.StateFlow
import subtitles.SeriesVodSubtitleSource

/**
 * The details page's content: the parts it draws with, which DetailsMembersInjector fills in.
 */
class DetailsTarget {
    @JvmField var assetDataCollector: AssetDataCollector? = null
    @JvmField var flavorConstants: FlavorConstants? = null
    @JvmField var permissionManager: PermissionManager? = null
    /**
     * A flow, so the current locale is read from its value at use time.
     */
    @JvmField var preferredLocale: StateFlow<Locale>? = null
    @JvmField var seriesVodSubtitle: SeriesVodSubtitleSource? = null
    @JvmField var sharedPrefs: Preferences? = null
    @JvmField var translator: Translator? = null

    /** The page that shows the details, and what its header asks of it. */
    @androidx.media3.common.util.UnstableApi
    interface Callback {
        val viewModel: DetailsViewModel
        fun setPosterVisible(visible: Boolean)
        fun setTrailerActive(active: Boolean)
        fun onMoreInfo(item: DetailsItem)
        fun setTitle(title: String?)
        fun startActivity(intent: Intent)
        fun isTrailerLoading(): Boolean
        fun setLoading(loading: Boolean)
        fun onRentClick(rentModel: RentModel)
        fun onBookmarkClick()
        fun onMainButtonClick()
        fun onDownloadClick(asset: ShortAsset)
    }
}
