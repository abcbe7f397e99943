/*
 * Describes one on-demand title in a listing, with Gson mapping snake_case keys such as stream_id
 * onto camelCase properties.
 */
package com.up10.iptv.data

import com.google.gson.annotations.SerializedName

data class VodStream(
    val num: Int?,
    val name: String,
    @SerializedName("stream_id") val streamId: Int,
    @SerializedName("stream_icon") val icon: String?,
    val rating: String?,
    @SerializedName("category_id") val categoryId: String?,
    @SerializedName("container_extension") val extension: String?,
    val added: String? = null,
    @SerializedName("tmdb") val tmdb: String? = null,
)
