/*
 * Helpers for auth screens. They give each authentication flow an event-name prefix and expose the
 * phone and email patterns read-only. They also record, per fragment, which event names were
 * already sent, keeping that list in the fragment's arguments Bundle.
 */
package app.analytics2

import android.os.Bundle
import androidx.fragment.app.Fragment
import app.norvator.tv.norvator.model.tvapi.provision.auth.AuthenticationFunction

/**
 * Register and SimpleSignup share the "register_" prefix, and any flow not listed gives null.
 */
fun AuthenticationFunction.baseEventName() = when (this) {
    AuthenticationFunction.Login -> "login_"
    AuthenticationFunction.Register -> "register_"
    AuthenticationFunction.SimpleSignup -> "register_"
    AuthenticationFunction.Voucher -> "voucher_"
    else -> null
}

private val phoneRegex = Regex("^(?:(0[0-9]{9,10}|[1-9][0-9]{8}))\$") // 9 digits not starting with zero, or 10-11 digits starting with zero
/**
 * Accepts letters, digits and _.+- before a single @, then one domain label without dots, a dot,
 * and a tail of letters, digits, dots or hyphens.
 */
private val emailRegex = Regex("^([a-zA-Z0-9_.+-]+@[a-zA-Z0-9-]+\\.[a-zA-Z0-9-.]+)\$")

val emailRegexPattern get() = emailRegex

val phoneRegexPattern get() = phoneRegex

private const val SENT_EVENTS_KEY = "sent_events_key"

private fun Fragment.getSentEvents(): ArrayList<String> {
    return arguments?.getStringArrayList(SENT_EVENTS_KEY) ?: arrayListOf()
}

fun Fragment.hasSentEvent(eventName: String): Boolean {
    return getSentEvents().contains(eventName)
}

fun Fragment.recordSentEvent(eventName: String) {
    // The list is either the stored one or a new empty one. The name is added even when it is
    // already there; hasSentEvent only tests presence, so a repeated name does not change its
    // answer.
    val sentEvents = getSentEvents().apply { add(eventName) }
    // Writing the list back is what makes the addition visible to later hasSentEvent calls. When
    // arguments is null, a new Bundle is created first.
    arguments = (arguments ?: Bundle()).apply {
        putStringArrayList(SENT_EVENTS_KEY, sentEvents)
    }
}
