/*
 * Appends a fixed event name to one public list for each registration and SMS step a screen
 * reports, so readers see the steps oldest first.
 */
package data

/**
 * Records, in order, what the user does on the screens that report engagement.
 */
class Engagement {
    val events = mutableListOf<String>()

    fun freeRegistrationOpened() {
        events += "free_registration_opened"
    }

    fun freeRegistrationClosed() {
        events += "free_registration_closed"
    }

    fun freeRegistrationConfirmed() {
        events += "free_registration_confirmed"
    }

    fun freeRegistrationMailSent() {
        events += "free_registration_mail_sent"
    }

    /**
     * The extra data follows a space, and null appears as the text null: free_registration_error
     * null.
     */
    fun freeRegistrationError(extraData: String?) {
        events += "free_registration_error $extraData"
    }

    fun smsCodeIncorrect() {
        events += "sms_code_incorrect"
    }

    fun smsAuthenticateClicked() {
        events += "sms_authenticate_clicked"
    }

    fun smsResendClicked() {
        events += "sms_resend_clicked"
    }

    fun smsLoginAuthentication() {
        events += "sms_login_authentication"
    }

    fun smsLoginResendClick() {
        events += "sms_login_resend_click"
    }

    fun registrationOpened() {
        events += "registration_opened"
    }
}
