/*
 * An EPG programme with a start and end time in milliseconds.
 */
package com.up10.iptv.data

/** Um programa do guia (EPG). */
data class Program(
    val title: String,
    val description: String,
    val startMs: Long,
    val endMs: Long,
    val image: String? = null,
) {
    /**
     * Half-open range: the instant endMs is already not live.
     */
    fun isLive(now: Long = System.currentTimeMillis()) = now in startMs until endMs
    /**
     * Clamped to 0..1. For example, 15 of 60 minutes gives 0.25, and a zero-length programme gives
     * 0.
     */
    fun progress(now: Long = System.currentTimeMillis()): Float =
        if (endMs <= startMs) 0f else ((now - startMs).toFloat() / (endMs - startMs)).coerceIn(0f, 1f)
}
