/*
 * A contract the screen drives: createView may return null, and then each lifecycle callback is
 * forwarded in turn.
 */
package scanner

import android.app.Activity
import android.view.View

/**
 * A scanner that a screen hosts: the screen asks it for its view and hands on its lifecycle.
 */
interface ScannerHost {
    fun createView(activity: Activity): View?
    fun onStart()
    fun onResume()
    fun onPause()
    fun onStop()
    fun onDestroy()
}
