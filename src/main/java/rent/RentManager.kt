/*
 * Reads entitlements and rents assets through the TV API. getRentModel picks a deal and checks
 * entitlements to build the model a screen shows. rent sends the deal's name, empty when there is
 * none, and maps the wrapped result: SuccessResult succeeds, NorvatorErrorResult fails with its
 * message, and any other result fails with null. refreshRentModel marks the model rented without
 * asking the server.
 */
package rent

import android.content.Context
import app.norvator.tv.norvator.model.entitlements.UserEntitlements
import app.norvator.tv.norvator.model.entitlements.getOfferIds
import app.norvator.tv.norvator.model.tvapi.NorvatorErrorResult
import app.norvator.tv.norvator.model.tvapi.RentParameters
import app.norvator.tv.norvator.model.tvapi.ShortAsset
import app.norvator.tv.norvator.model.tvapi.SuccessResult
import app.norvator.tv.norvator.model.vod.RentModel
import devices.Transaction
import flavor.FlavorConstants
import webapi.TvApi

/** What renting gave: the rental, or the server's refusal. */
sealed class RentResult

object RentResultSuccess : RentResult()

/**
 * message is null when the failure came without a server explanation.
 */
class RentResultFailure(val message: String?) : RentResult()

/**
 * The user's entitlements and rentals on the TV API.
 */
class RentManager(private val tvApi: TvApi, private val flavorConstants: FlavorConstants) {
    /** Null when the server can't be asked. */
    suspend fun loadEntitlements(): UserEntitlements? = runCatching { tvApi.getEntitlements() }.getOrNull()

    /** The cheapest rental deal of the episode, else of the asset; offered while not entitled. */
    suspend fun getRentModel(asset: ShortAsset, episode: ShortAsset?, pageId: String): RentModel {
        val target = episode ?: asset
        // Only deals with both a name and a price compete; e.g. prices 499, 299 and null give the
        // 299 deal, and the first one wins a tie.
        val deal = target.deals.orEmpty().filter { it.name != null && it.price != null }.minByOrNull { it.price!! }
        // A failed entitlement fetch yields null, so the target counts as not rented.
        val isRented = loadEntitlements()?.isEntitledToPlay(target) == true
        // The rent option needs deals enabled in the flavor, a priced deal and no rental yet.
        return RentModel(target, deal?.name, deal?.price, getOfferIds(target.deals), isRented,
            flavorConstants.dealsEnabled() && deal != null && !isRented)
    }

    /** Rents the deal; the server answers whether it was paid. */
    suspend fun rent(context: Context, rentModel: RentModel, pageId: String): RentResult =
        when (val result = Transaction.call { tvApi.rentAsset(rentModel.asset.id, rentModel.dealName.orEmpty(), RentParameters()) }) {
            is SuccessResult -> RentResultSuccess
            is NorvatorErrorResult -> RentResultFailure(result.error.message)
            else -> RentResultFailure(null)
        }

    /** The model after a successful rental. */
    fun refreshRentModel(rentModel: RentModel): RentModel = rentModel.copy(isRented = true, shouldShowRentOption = false)
}
