/*
 * Describes one series entry; only name and seriesId are required, all other fields are nullable,
 * and backdrop, trailer, release date and last-modified default to null.
 */
package com.up10.iptv.data

import com.google.gson.annotations.SerializedName as b_2

data class SeriesItem(
    val num: Int?,
    val name: String,
    @b_2("series_id") val seriesId: Int,
    val cover: String?,
    @b_2("backdrop_path") val backdrop: List<String>? = null,
    val plot: String?,
    val genre: String?,
    val rating: String?,
    @b_2("category_id") val categoryId: String?,
    @b_2("youtube_trailer") val youtubeTrailer: String? = null,
    val releaseDate: String? = null,
    @b_2("last_modified") val lastModified: String? = null,
    @b_2("tmdb") val tmdb: String? = null,
)
