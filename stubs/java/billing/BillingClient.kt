/*
 * Stand-in for the app store's billing service (README, "Stand-ins"). It takes no payment, so the
 * receipt of each purchase is marked unpaid.
 */
package billing

import app.norvator.tv.norvator.model.payment.ReceiptData

class BillingClient {
    fun purchase(productId: String) = ReceiptData(productId, paid = false)
}
