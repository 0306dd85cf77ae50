/*
 * Starts the player for a row's asset as an autostart through createPlayerIntent with the row's
 * playlist, and adds the screen name as tracing, the context name and the asset's position in the
 * row.
 */
package app.norvator.tv.norvator.tvapi

import android.content.Context
import app.norvator.tv.norvator.model.player.PlayerStartingPoint
import app.norvator.tv.norvator.model.tvapi.ShortAsset
import contextutils.createPlayerIntent

/** Plays an asset of a row in the player, with the row's playlist and the asset's place in it. */
object AssetLauncher {
    fun launch(context: Context, screenName: String?, asset: ShortAsset, contextName: String?, playlist: String?, position: Int) {
        context.startActivity(context.createPlayerIntent(asset, playlist, PlayerStartingPoint.AUTOSTART)
            .putExtra("tracing", screenName)
            .putExtra("contextName", contextName).putExtra("position", position))
    }
}
