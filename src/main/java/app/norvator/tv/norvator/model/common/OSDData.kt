package app.norvator.tv.norvator.model.common

import androidx.fragment.app.Fragment
import app.norvator.tv.norvator.model.tvapi.UpsellParamsData
import app.norvator.tv.norvator.model.tvapi.message_queue.query.ErrorLevel
import app.norvator.tv.norvator.model.tvapi.message_queue.query.MSQAssetParams
import app.norvator.tv.norvator.model.tvapi.message_queue.query.MessageQueryContext

/**
 * A message for the player's on-screen display: label is the translation key of its text.
 */
data class OSDData(
    val label: String,
    val imageUrl: String? = null,
    val isDismissable: Boolean = true,
    val errorCode: String? = null,
    val errorLevel: ErrorLevel? = null,
    val solutionProductsNotEmpty: Boolean = false,
    val labelParams: List<String>? = null,
    val errorMessage: String? = null,
    val messageQueryContext: MessageQueryContext? = null,
    val msgQueryParams: MSQAssetParams? = null,
    val upsellParamsData: UpsellParamsData? = null,
    val isBlackout: Boolean = false,
    val errorMessageSource: String? = null,
    val withErrorCodeDisplay: Boolean = false,
    val fragmentToRedirect: Fragment? = null,
    val title: String? = null,
    val fragmentButtonLabel: String? = null,
    val closeActivity: Boolean = false
)
