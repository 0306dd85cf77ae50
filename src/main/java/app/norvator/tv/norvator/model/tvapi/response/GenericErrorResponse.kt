package app.norvator.tv.norvator.model.tvapi.response

/**
 * The error body the TV API sends with a failed call: its code and message, the translation key
 * of its text and how severe it is.
 */
class GenericErrorResponse(val userCode: String?, val message: String?, val label: String? = null, val errorLevel: Int = 0)
