/*
 * Clock times as the player shows them ("21:30"), in the device's time zone.
 */
package util

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object TimeFormat {
    @JvmStatic fun clock(ms: Long): String = SimpleDateFormat("HH:mm", Locale.ROOT).format(Date(ms))
}
