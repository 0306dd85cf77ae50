/*
 * Calls onClose for every broadcast it receives, whatever the intent's action or extras.
 */
package k

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

/**
 * Runs [onClose] when the feedback form asks to be closed.
 */
class UsabillaCloseReceiver(private val onClose: () -> Unit) : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) = onClose()
}
