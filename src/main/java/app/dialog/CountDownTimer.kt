/*
 * Counts down to a deadline on the Looper of the thread that builds the timer, calling onTick
 * about once per countDownInterval and onFinish when time runs out. start fixes the deadline and
 * posts the first message. Each handled message then posts the next one. pause stops the chain by
 * making the handler return, and cancel stops it by removing queued messages and blocking reposts.
 * start and the handler body both lock the timer's monitor.
 */
package app.dialog

import android.os.Handler
import android.os.Message
import android.os.SystemClock

abstract class CountDownTimer(private val millisInFuture: Int, val countDownInterval : Int) {

    /**
     * Absolute deadline on the elapsedRealtime clock, set by start. Every remaining-time value is
     * derived from it.
     */
    private var stopTimeInFuture: Long = 0

    private var pauseTime: Long = 0

    private var cancel = false

    private val  MSG = 1
    private var pause = false

    private var counting = false

    val isPaused: Boolean
        get() = pause

    fun cancel() {
        mHandler.removeMessages(MSG)
        cancel = true
    }

    abstract fun onTick(millisUntilFinished: Long)

    fun pause() : Long{
        // Example: with a deadline of 10000 and now at 7500, this returns 2500, and the next
        // message is dropped.
        pauseTime = stopTimeInFuture  - SystemClock.elapsedRealtime()
        pause = true
        return pauseTime
    }

    @Synchronized
    fun start(): CountDownTimer {
        // A non-positive duration calls onFinish right away, without posting a message.
        if (millisInFuture <= 0) {
            onFinish()
            return this
        }
        stopTimeInFuture = SystemClock.elapsedRealtime() + millisInFuture
        mHandler.sendMessage(mHandler.obtainMessage(MSG))
        cancel = false
        pause = false

        counting = true
        return this
    }

    abstract fun onFinish()

    private val mHandler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            synchronized(this@CountDownTimer) {
                if (pause) {
                    return
                }

                val millisLeft = stopTimeInFuture - SystemClock.elapsedRealtime()
                if (millisLeft <= 0) {
                    onFinish()
                } else if (millisLeft < countDownInterval ) {
                    // no tick, just delay until done
                    sendMessageDelayed(obtainMessage(MSG), millisLeft)
                } else {
                    // Example: with an interval of 1000, an onTick that takes 2300 ms gives a
                    // delay of -1300. The loop raises it to 700.
                    val lastTickStart = SystemClock.elapsedRealtime()
                    onTick(millisLeft)

                    // take into account user's onTick taking time to execute
                    var delay = lastTickStart + countDownInterval - SystemClock.elapsedRealtime()

                    // special case: user's onTick took more than interval to
                    // complete, skip to next interval
                    while (delay < 0) delay += countDownInterval
                    if(!cancel) {
                        sendMessageDelayed(obtainMessage(MSG), delay)
                    }
                }
            }
        }
    }
}
