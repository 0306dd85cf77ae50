package contextutils

import android.content.Context
import android.content.Intent
import app.norvator.tv.norvator.model.player.PlayerStartingPoint
import app.norvator.tv.norvator.model.tvapi.CurrentAssetInfo
import app.norvator.tv.norvator.model.tvapi.ShortAsset
import app.norvator.tv.norvator.player.ui.PlayerActivity

/** The intent that opens the player on an asset. */
fun Context.createPlayerIntent(asset: ShortAsset, playlist: String?, startingPoint: PlayerStartingPoint): Intent =
    Intent(this, PlayerActivity::class.java)
        .putExtra("shortAsset", CurrentAssetInfo(asset, false, playlist, true))
        .putExtra(PlayerActivity.EXTRA_ASSET, asset)
        .putExtra(PlayerActivity.EXTRA_PLAYLIST, playlist)
        .putExtra(PlayerActivity.EXTRA_STARTING_POINT, startingPoint)
