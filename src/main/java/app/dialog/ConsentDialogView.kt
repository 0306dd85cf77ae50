/*
 * Builds a consent dialog's body as a vertical layout: the message first, then one button for each
 * action text that is present, in order from first to fourth. Each button dismisses the dialog and
 * resumes the suspended caller with that action's value, which carries the click to a coroutine.
 */
package app.dialog

import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.google.android.material.button.MaterialButton
import kotlin.coroutines.resume
import kotlinx.coroutines.CancellableContinuation

/**
 * The body of a consent dialog: its message and one button per action. An action closes the
 * dialog and resumes the waiting caller with the action's value.
 */
object ConsentDialogView {
    fun <T> createView(inflater: LayoutInflater, dialog: AlertDialog, data: DialogData<T>, continuation: CancellableContinuation<T?>): View {
        val context = inflater.context
        return LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            addView(TextView(context).apply { text = data.message })
            // Null actions are skipped, and each remaining one is destructured into its label and
            // value.
            listOfNotNull(data.firstActionText, data.secondActionText, data.thirdActionText, data.fourthActionText).forEach { (label, value) ->
                addView(MaterialButton(context).apply {
                    text = label
                    setOnClickListener {
                        dialog.dismiss()
                        // Resumes with the chosen action's value, which the continuation's type
                        // allows to be null.
                        continuation.resume(value)
                    }
                })
            }
        }
    }
}
