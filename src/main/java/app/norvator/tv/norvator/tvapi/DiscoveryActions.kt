package app.norvator.tv.norvator.tvapi

import android.content.Context
import android.content.Intent
import app.norvator.tv.norvator.model.tvapi.ShortAsset
import app.norvator.tv.norvator.player.ui.PlayerActivity

/**
 * Opens a tile's asset: autoplay starts the player, otherwise the main screen shows the asset's
 * details. The extras name the asset, the row it was opened from and the screen (tracing).
 */
object DiscoveryActions {
    const val EXTRA_ASSET = "asset"

    fun openAsset(context: Context, tracingCarrier: String?, asset: ShortAsset, contextName: String?, autoPlay: Boolean, contextId: String?) {
        val screen = if (autoPlay) PlayerActivity::class.java else TVApiMainActivity::class.java
        context.startActivity(Intent(context, screen).putExtra(EXTRA_ASSET, asset).putExtra("tracing", tracingCarrier)
            .putExtra("contextName", contextName).putExtra("contextId", contextId))
    }
}
