/*
 * The "HH:mm" clock under the name the programme actions use; it is util.TimeFormat.clock.
 */
package format

object TimeFormat {
    @JvmStatic fun clock(ms: Long): String = util.TimeFormat.clock(ms)
}
