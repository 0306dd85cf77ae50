// Stands in for the feedback-form SDK, which no registry here serves: it shows the form's id with a
// send button, and sending closes the form through the SDK's close broadcast.
package feedback

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.localbroadcastmanager.content.LocalBroadcastManager

object FeedbackSdk {
    const val ACTION_CLOSE_FORM = "com.usabilla.closeForm"

    fun loadForm(formId: String): Fragment = FeedbackFormFragment().apply { arguments = bundleOf("formId" to formId) }
}

class FeedbackFormFragment : Fragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = requireContext()
        return LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            addView(TextView(context).apply { text = requireArguments().getString("formId") })
            addView(Button(context).apply {
                text = "Send"
                setOnClickListener {
                    LocalBroadcastManager.getInstance(context).sendBroadcast(Intent(FeedbackSdk.ACTION_CLOSE_FORM))
                }
            })
        }
    }
}
