package app.norvator.tv.norvator.model.common

/**
 * A message shown with a retry button; retryAction runs when it is dismissed.
 */
class RetryOSDData(val message: String, val retryAction: () -> Unit)
