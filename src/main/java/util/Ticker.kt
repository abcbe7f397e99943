/*
 * Runs [tick] on the main thread every [periodMs] while started (the player's position readout).
 */
package util

import android.os.Handler
import android.os.Looper

class Ticker(private val periodMs: Long, private val tick: () -> Unit) {
    private val handler = Handler(Looper.getMainLooper())
    private val step = object : Runnable {
        override fun run() {
            tick()
            handler.postDelayed(this, periodMs)
        }
    }

    fun start() {
        handler.removeCallbacks(step)
        handler.post(step)
    }

    fun stop() = handler.removeCallbacks(step)
}
