/*
 * Turns a number of seconds into a main-thread delayed task that can be cancelled through an Rx
 * Disposable.
 */
package base

import android.os.Handler
import android.os.Looper
import io.reactivex.disposables.Disposable
import io.reactivex.disposables.Disposables

/**
 * A screen whose dialogs close by themselves after a while.
 */
interface DialogHost {
    /**
     * e.g. 5 seconds becomes 5000 ms. Multiplying by 1000L makes the product a Long, so large
     * values don't overflow Int.
     */
    fun observeTimeout(seconds: Int): DialogTimeout = DialogTimeout(seconds * 1000L)
}

class DialogTimeout(private val millis: Long) {
    /**
     * Runs block on the main thread once the time is up, unless the result is disposed first.
     */
    fun subscribe(block: () -> Unit): Disposable {
        // Uses the main looper, so block always runs on the main thread, whichever thread
        // subscribes.
        val handler = Handler(Looper.getMainLooper())
        val task = Runnable(block)
        handler.postDelayed(task, millis)
        // Disposing removes the pending task so block never runs; disposing after it has run does
        // nothing.
        return Disposables.fromAction { handler.removeCallbacks(task) }
    }
}
