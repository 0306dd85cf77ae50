package app.norvator.tv.norvator.player.ui

import androidx.appcompat.app.AppCompatActivity

class PlayerActivity : AppCompatActivity() {
    companion object {
        const val EXTRA_ASSET = "asset"
        const val EXTRA_PLAYLIST = "playlist"
        const val EXTRA_STARTING_POINT = "startingPoint"
        const val EXTRA_LIVE = "live"
    }
}
