/*
 * Holds an episode's plot, duration and images; coverBig defaults to null when omitted.
 */
package com.up10.iptv.data

import com.google.gson.annotations.SerializedName as b_2

data class EpisodeInfo(
    val plot: String?,
    @b_2("movie_image") val image: String?,
    val duration: String?,
    @b_2("cover_big") val coverBig: String? = null
) {
    /**
     * Prefers image over coverBig, and returns null when neither passes validImage.
     */
    fun getBestImage() = listOf(image, coverBig).firstOrNull { ModelsKt.validImage(it) }
}
