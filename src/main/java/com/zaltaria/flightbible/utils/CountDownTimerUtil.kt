package com.zaltaria.flightbible.utils

import android.os.CountDownTimer
import android.view.View
import java.util.WeakHashMap

/**
 * A once-a-second countdown shown in a view (list rows reuse their views, so starting a countdown
 * for a view cancels the one it was showing before). The listener gets the time left as two-digit
 * day, hour, minute and second texts.
 */
class CountDownTimerUtil {

    interface CountDownListener {
        fun onTick(day: String, hour: String, minute: String, second: String)

        fun onFinish()
    }

    private var timer: CountDownTimer? = null

    fun startForView(view: View, millis: Long, listener: CountDownListener?) {
        synchronized(running) {
            running.remove(view)?.cancel()
        }
        cancel()
        val countDown = object : CountDownTimer(millis, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                val seconds = millisUntilFinished / 1000
                listener?.onTick(twoDigits(seconds / 86400), twoDigits(seconds / 3600 % 24),
                        twoDigits(seconds / 60 % 60), twoDigits(seconds % 60))
            }

            override fun onFinish() {
                synchronized(running) {
                    if (running[view] === this) {
                        running.remove(view)
                    }
                }
                listener?.onFinish()
            }
        }
        timer = countDown
        synchronized(running) {
            running[view] = countDown
        }
        countDown.start()
    }

    fun cancel() {
        timer?.let { synchronized(running) { running.values.remove(it) } }
        timer?.cancel()
        timer = null
    }

    private fun twoDigits(value: Long): String = if (value < 10) "0$value" else value.toString()

    companion object {
        private val running = WeakHashMap<View, CountDownTimer>()
    }
}
