/*
 * Holds one series' info and its episode lists keyed by string; both may be null.
 */
package com.up10.iptv.data

data class SeriesInfoResponse(
    val info: SeriesItem?,
    val episodes: Map<String, List<Episode>>?,
)
