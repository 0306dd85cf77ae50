/*
 * Adapts a lambda to FragmentResultListener and passes each request key and result bundle through
 * unchanged.
 */
package app.dialog

import android.os.Bundle
import androidx.fragment.app.FragmentResultListener

class FragmentResultDispatcher(private val callback: (String, Bundle) -> Unit) : FragmentResultListener {
    override fun onFragmentResult(requestKey: String, result: Bundle) = callback(requestKey, result)
}
