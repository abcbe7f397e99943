/*
 * Describes one episode: id is mandatory, while number, season, extension and info may be null.
 */
package com.up10.iptv.data

import com.google.gson.annotations.SerializedName as b_2

data class Episode(
    val id: String,
    @b_2("episode_num") val episodeNum: Int?,
    val title: String?,
    @b_2("container_extension") val extension: String?,
    val season: Int?,
    val info: EpisodeInfo?
)
