/*
 * Formats a server error for display, adding its user code in brackets when the settings allow;
 * createErrorMessage only builds the formatter.
 */
package account

import app.norvator.tv.norvator.model.tvapi.response.GenericErrorResponse

/**
 * How server errors are shown: showCode adds the error's user code to its text.
 */
class ErrorSettings(val showCode: Boolean)

class ErrorMessage(private val error: GenericErrorResponse, private val settings: ErrorSettings) {
    /**
     * Example: message "Failed" with code "E7" and showCode true gives "Failed (E7)"; with
     * showCode false or no code it gives "Failed".
     */
    fun format(): String = error.message.orEmpty() + (error.userCode?.takeIf { settings.showCode }?.let { " ($it)" } ?: "")
}

fun createErrorMessage(error: GenericErrorResponse, errorSettings: ErrorSettings) = ErrorMessage(error, errorSettings)
