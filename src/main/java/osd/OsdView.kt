/*
 * Stacks click-handled choice buttons vertically and ties the optional timeout to the view being
 * attached to a window, so set timeout and onTimeout before attaching.
 */
package osd

import android.content.Context
import android.widget.LinearLayout
import com.google.android.material.button.MaterialButton

/**
 * The body of an on-screen message: one button per choice. With a timeout above zero, onTimeout
 * runs once that many seconds have passed while the view is shown.
 */
class OsdView(context: Context) : LinearLayout(context) {
    var onTimeout: () -> Unit = {}
    var timeout: Int = 0
    private val timeoutTask = Runnable { onTimeout() }

    init {
        orientation = VERTICAL
    }

    fun addChoice(label: String, onClick: () -> Unit) {
        addView(MaterialButton(context).apply {
            text = label
            setOnClickListener { onClick() }
        })
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // The task is posted on each attach, so showing the view again restarts the full wait;
        // e.g. a timeout of 5 fires after 5000 ms.
        if (timeout > 0) postDelayed(timeoutTask, timeout * 1000L)
    }

    override fun onDetachedFromWindow() {
        // Removing the pending task stops onTimeout from firing for a view that is no longer
        // shown.
        removeCallbacks(timeoutTask)
        super.onDetachedFromWindow()
    }
}
