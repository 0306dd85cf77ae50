/*
 * Starts PlayerActivity from the application context with an intent for the asset, playlist and
 * start point, plus the live flag.
 */
package playback

import android.content.Intent
import app.norvator.tv.norvator.ExApplication
import app.norvator.tv.norvator.model.player.PlayerStartingPoint
import app.norvator.tv.norvator.model.tvapi.ShortAsset
import app.norvator.tv.norvator.player.ui.PlayerActivity
import contextutils.createPlayerIntent

/** Opens the player on an asset, live or from its start point. */
object PlaybackLauncher {
    fun play(asset: ShortAsset, watchingLiveChannel: Boolean, startingPoint: PlayerStartingPoint, playlist: String?) {
        val app = ExApplication.instance()
        // Starting an activity from a non-activity context requires FLAG_ACTIVITY_NEW_TASK on
        // Android.
        app.startActivity(app.createPlayerIntent(asset, playlist, startingPoint)
            .putExtra(PlayerActivity.EXTRA_LIVE, watchingLiveChannel).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }
}
