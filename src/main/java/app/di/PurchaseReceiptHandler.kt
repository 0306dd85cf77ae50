/*
 * Supplies a ReceiptHandlerBase whose handle methods return at once, so any receipt, context or
 * activity plan passed in is dropped. The scope, receipt manager, session invalidator and event
 * flow go unchanged to the base class constructor.
 */
package app.di

import android.app.Activity
import android.content.Context
import app.dialog.ReceiptManager
import app.norvator.tv.norvator.model.packages.ServicePlan
import app.norvator.tv.norvator.model.payment.ReceiptData
import java.lang.ref.WeakReference
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableSharedFlow
import packages.PackagesManager
import payment.ReceiptHandlerBase
import session.SessionInvalidator

/**
 * Receipt handler whose purchase operations do nothing.
 */
class PurchaseReceiptHandler(
        scope: CoroutineScope,
        receiptManager: ReceiptManager,
        sessionInvalidator: SessionInvalidator,
        event: MutableSharedFlow<ReceiptHandlerBase.Event>,
        packagesManager: PackagesManager) : ReceiptHandlerBase(scope, receiptManager, sessionInvalidator, event) {

    /**
     * A new MutableSharedFlow with no replay, and nothing in this class emits to it, so collectors
     * get no receipt pairs from this class.
     */
    override val receiptData: MutableSharedFlow<Pair<ReceiptData, String>> = MutableSharedFlow()

    override suspend fun handleReceipt(receiptData: ReceiptData) {}

    override suspend fun handleContext(context: Context) {}

    override suspend fun handleActivityPlan(activity: WeakReference<Activity>, plan: ServicePlan) {}
}
