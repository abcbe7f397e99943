/*
 * Callback over a single Long whose kind chooses between matching a reminder, finishing a
 * recording, drawing a triangle or checking elapsed time. The Long means something different in
 * each case.
 */
package com.up10.iptv.data

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.drawscope.DrawScope

import com.up10.iptv.rec.RecStatus
import com.up10.iptv.rec.Recording

class ReminderRecordingAction(val timestamp: Long, val kind: Int) : (Any?) -> Any? {
    override fun invoke(o: Any?): Any? {
        when (kind) {
            0 -> return Reminders.matches(timestamp, o as Reminders.Item)
            1 -> {
                val rec = o as Recording
                val ts = timestamp
                // Here the Long is the file size. A positive size marks the recording DONE, and
                // zero or a negative size marks it FAILED. Both outcomes get the same
                // six-hour-limit message.
                return rec.copy(
                    status = if (ts > 0L) RecStatus.DONE else RecStatus.FAILED,
                    sizeBytes = ts,
                    message = "Limite de 6 horas de grava\u00e7\u00e3o do Android"
                )
            }
            2 -> {
                val output = o as DrawScope
                // Downward-pointing triangle filling the canvas.
                val trianglePath = Path()
                trianglePath.moveTo(0.0f, 0.0f)
                trianglePath.lineTo(output.size.width, 0.0f)
                trianglePath.lineTo(output.size.width / 2.0f, output.size.height)
                trianglePath.close()
                // Here the Long is the packed colour value, read as unsigned.
                output.drawPath(trianglePath, Color(timestamp.toULong()))
            }
            else -> {
                val downTime = o as Long
                // This returns true only when more than 60000 ms have passed. For example, 100000
                // minus 39000 gives true, while a gap of exactly 60000 gives false.
                return timestamp - downTime > 60000L
            }
        }
        return Unit
    }
}
