/*
 * Base for purchase handling: subclasses receive the scope, receipt manager, session invalidator
 * and outcome event flow. They supply the receipt, context and plan handling, plus their own flow
 * of receipts paired with a string.
 */
package payment

import android.app.Activity
import android.content.Context
import app.dialog.ReceiptManager
import app.norvator.tv.norvator.model.packages.ServicePlan
import app.norvator.tv.norvator.model.payment.ReceiptData
import java.lang.ref.WeakReference
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch
import session.SessionInvalidator

/**
 * Handles the receipts of the store's purchases; each receipt the receipt manager hands on goes to
 * handleReceipt. What a receipt grants is the subclass's to decide.
 */
abstract class ReceiptHandlerBase(
    protected val scope: CoroutineScope,
    protected val receiptManager: ReceiptManager,
    protected val sessionInvalidator: SessionInvalidator,
    protected val event: MutableSharedFlow<Event>,
) {
    /** A purchase's outcome, for the screen that started it. */
    sealed class Event

    abstract val receiptData: MutableSharedFlow<Pair<ReceiptData, String>>

    abstract suspend fun handleReceipt(receiptData: ReceiptData)

    abstract suspend fun handleContext(context: Context)

    abstract suspend fun handleActivityPlan(activity: WeakReference<Activity>, plan: ServicePlan)

    init {
        // Collects in the given scope until the scope is cancelled or the flow ends, handling one
        // receipt at a time in arrival order.
        scope.launch { receiptManager.receipts().collect { handleReceipt(it) } }
    }
}
