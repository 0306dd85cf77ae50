package app.norvator.tv.norvator.tvapi

import android.content.Context
import android.content.Intent
import app.norvator.tv.norvator.model.tvapi.ShortAsset
import app.norvator.tv.norvator.player.ui.PlayerActivity

/** Plays an asset of a row in the player, with the row's playlist and the asset's place in it. */
object AssetLauncher {
    fun launch(context: Context, activityHelper: String?, asset: ShortAsset, layoutName: String?, playlist: String?, position: Int) {
        context.startActivity(Intent(context, PlayerActivity::class.java).putExtra(DiscoveryActions.EXTRA_ASSET, asset)
            .putExtra("tracing", activityHelper).putExtra("contextName", layoutName)
            .putExtra("playlist", playlist).putExtra("position", position))
    }
}
