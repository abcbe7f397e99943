/*
 * Records the playback position of one watched item and derives a progress fraction and a
 * season-episode label from it.
 */
package com.up10.iptv.data

data class WatchEntry(
    val key: String,
    val kind: String,
    val id: String,
    val ext: String?,
    val title: String,
    val image: String?,
    val seriesId: Int? = null,
    val positionMs: Long = 0,
    val durationMs: Long = 0,
    val updatedAt: Long = System.currentTimeMillis(),
    val season: String? = null,
    val episodeNum: Int? = null,
    val seriesName: String? = null,
    val seriesCover: String? = null,
) {
    /**
     * Clamped to 0..1: 45000 of 90000 ms gives 0.5, a position past the duration gives 1, and a
     * zero duration gives 0.
     */
    val progress: Float
        get() = if (durationMs > 0) (positionMs.toFloat() / durationMs).coerceIn(0f, 1f) else 0f

    /** "T2 · E5" when available, null otherwise. */
    val seasonEpisode: String?
        get() = if (season != null && episodeNum != null) "T$season · E$episodeNum" else null
}
