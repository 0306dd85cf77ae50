/*
 * Routes a tile click either to the player, with no playlist, or to the main screen. Both intents
 * get the same four extras, and the main screen finds the asset under EXTRA_ASSET and opens its
 * details.
 */
package app.norvator.tv.norvator.tvapi

import android.content.Context
import android.content.Intent
import app.norvator.tv.norvator.model.player.PlayerStartingPoint
import app.norvator.tv.norvator.model.tvapi.ShortAsset
import contextutils.createPlayerIntent

/**
 * Opens a tile's asset: autoplay starts the player, otherwise the main screen shows the asset's
 * details. The extras name the asset, the row it was opened from and the screen (tracing).
 */
object DiscoveryActions {
    /**
     * TVApiMainActivity reads this key to decide whether to open details.
     */
    const val EXTRA_ASSET = "asset"

    fun openAsset(context: Context, tracingCarrier: String?, asset: ShortAsset, contextName: String?, autoPlay: Boolean, contextId: String?) {
        val intent = if (autoPlay) context.createPlayerIntent(asset, null, PlayerStartingPoint.AUTOSTART)
            else Intent(context, TVApiMainActivity::class.java)
        context.startActivity(intent.putExtra(EXTRA_ASSET, asset).putExtra("tracing", tracingCarrier)
            .putExtra("contextName", contextName).putExtra("contextId", contextId))
    }
}
