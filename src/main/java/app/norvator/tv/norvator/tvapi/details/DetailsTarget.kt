package app.norvator.tv.norvator.tvapi.details

import account.PermissionManager
import account.Translator
import app.dialog.AssetDataCollector
import app.prefs.Preferences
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
    @JvmField var preferredLocale: StateFlow<Locale>? = null
    @JvmField var seriesVodSubtitle: SeriesVodSubtitleSource? = null
    @JvmField var sharedPrefs: Preferences? = null
    @JvmField var translator: Translator? = null
}
