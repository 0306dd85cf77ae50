package app.norvator.tv.norvator.model.tvapi.response

/**
 * The error body the TV API sends with a failed call.
 */
class GenericErrorResponse(val userCode: String?, val message: String?)
