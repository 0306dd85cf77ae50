package app.norvator.tv.norvator.model.payment

/** The store's receipt for a purchase of a product; paid is false when no payment was taken. */
data class ReceiptData(val productId: String, val paid: Boolean)
