package prefs

import app.norvator.tv.norvator.model.tvapi.PastAsset
import app.norvator.tv.norvator.model.tvapi.ShortAsset
import app.norvator.tv.norvator.model.tvapi.ShortChannel
import app.norvator.tv.norvator.model.tvapi.ShortEpg
import app.norvator.tv.norvator.model.tvapi.ShortVod
import app.norvator.tv.norvator.model.tvapi.now
import java.text.DateFormat
import java.util.Date

/** When a broadcast asset ran or runs, as short date and time text; null for other assets. */
fun broadcastLabel(asset: ShortAsset): String? = (asset as? PastAsset)?.takeIf { it.startTime > 0 }
    ?.let { DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT).format(Date(it.startTime)) }

/** A broadcast that has not started yet. */
fun isAvailableLater(asset: PastAsset): Boolean = asset.startTime > now

/** Content that comes with the subscription. */
fun isIncluded(asset: ShortAsset): Boolean = (asset as? ShortVod)?.included == true

/** A programme that has started (on air or over). */
fun isLiveEpg(epg: ShortEpg): Boolean = epg.startTime <= now

/** A channel, or a programme that can be watched again. */
fun isReplayPlayable(asset: ShortAsset): Boolean = asset is ShortChannel || (asset as? ShortEpg)?.isReplayAvailable == true

/** The prices of the asset's rental deals, in cents. */
fun ShortAsset.priceValues(): List<Int> = deals.orEmpty().mapNotNull { it.price }
