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

    fun freeRegistrationError(extraData: String?) {
        events += "free_registration_error $extraData"
    }
}
