/*
 * Runs a store purchase for a plan's product id and emits the receipt it returns on a shared flow
 * that collectors observe.
 */
package app.dialog

import app.norvator.tv.norvator.model.packages.ServicePlan
import app.norvator.tv.norvator.model.payment.ReceiptData
import billing.BillingClient
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow

/**
 * Buys plans at the store and hands on the receipts the store gives for them.
 */
class ReceiptManager(private val billingClient: BillingClient) {
    /**
     * The buffer of 8 lets tryEmit succeed without waiting on collectors; with no subscriber, an
     * emitted receipt is dropped.
     */
    private val receipts = MutableSharedFlow<ReceiptData>(extraBufferCapacity = 8)

    fun receipts(): Flow<ReceiptData> = receipts

    fun purchase(plan: ServicePlan) {
        receipts.tryEmit(billingClient.purchase(plan.productId))
    }
}
