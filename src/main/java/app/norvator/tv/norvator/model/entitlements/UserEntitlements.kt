/*
 * Answers entitlement questions from the server's id list and demo flag, and checks deals by start
 * time against now. In getClosestValidDeal a null start counts as 0, never later than now, so only
 * deals with a set start reach the !! in minByOrNull.
 */
package app.norvator.tv.norvator.model.entitlements

import app.norvator.tv.norvator.model.tvapi.Deal
import app.norvator.tv.norvator.model.tvapi.ShortAsset
import app.norvator.tv.norvator.model.tvapi.ShortVod
import app.norvator.tv.norvator.model.tvapi.now

/**
 * The ids of the assets the user may play. A user with any entitlement pays; a demo account is
 * one the server marks so.
 */
class UserEntitlements(val entitlements: List<String>?, val demo: Boolean = false) {
    fun isDemo(): Boolean = demo

    /**
     * A null or empty list means not paying; a single id is enough to pay.
     */
    fun isPaying(): Boolean = !entitlements.isNullOrEmpty()

    /**
     * Exact id match: with entitlements ["a1"], an asset with id "a1" is playable; a null list
     * allows nothing.
     */
    fun isEntitledToPlay(asset: ShortAsset): Boolean = entitlements?.contains(asset.id) == true
}

/** The deal that starts next among those not started yet, or null. */
fun List<Deal>.getClosestValidDeal(): Deal? = filter { (it.startTime ?: 0) > now }.minByOrNull { it.startTime!! }

/** The names of the deals, which the server takes as offer ids. */
fun getOfferIds(deals: List<Deal>?): List<String> = deals.orEmpty().mapNotNull { it.name }

/** True when the VOD has deals and none has started yet. */
fun isValidInTheFuture(vod: ShortVod): Boolean = !vod.deals.isNullOrEmpty() && vod.deals!!.all { (it.startTime ?: 0) > now }
