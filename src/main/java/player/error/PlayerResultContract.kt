/*
 * Launches the given intent unchanged and unpacks the player's result extras into
 * PlayerContractData; the result code is ignored.
 */
package player.error

import android.content.Context
import android.content.Intent
import androidx.activity.result.contract.ActivityResultContract
import app.norvator.tv.norvator.model.tvapi.CurrentAssetInfo
import app.norvator.tv.norvator.model.tvapi.UpsellParams

class PlayerResultContract : ActivityResultContract<Intent, PlayerResultContract.PlayerContractData>() {

    override fun createIntent(context: Context, input: Intent): Intent = input

    override fun parseResult(resultCode: Int, intent: Intent?): PlayerContractData {
        // Missing extras or extras of another type become null through the safe casts.
        val assetInfo = intent?.getSerializableExtra("assetInfo") as? CurrentAssetInfo
        // The "upsellUrl" key carries a whole UpsellParams object, not a string.
        val upsellParams = intent?.getSerializableExtra("upsellUrl") as? UpsellParams
        // Only positive positions survive: the -1 default and 0 become null, while 1500 stays
        // 1500.
        val trailerPosition = intent?.getLongExtra("trailerPosition", -1L)
            ?.takeIf { it > 0 }
        return PlayerContractData(assetInfo, trailerPosition, upsellParams)
    }

    data class PlayerContractData(
        val currentAssetInfo: CurrentAssetInfo?,
        val trailerPosition: Long?,
        val upsellParams: UpsellParams?
    )

    companion object
}
