/*
 * Carries the optional details of one on-demand title, as Gson fills them from JSON.
 */
package com.up10.iptv.data

import com.google.gson.annotations.SerializedName

/**
 * Every field is nullable, since any key may be absent.
 */
data class VodInfo(
    val plot: String?,
    val genre: String?,
    val director: String?,
    val cast: String?,
    @SerializedName("releasedate") val releaseDate: String?,
    val duration: String?,
    @SerializedName("backdrop_path") val backdrop: List<String>?,
    @SerializedName("youtube_trailer") val youtubeTrailer: String? = null,
    val rating: String? = null,
)
