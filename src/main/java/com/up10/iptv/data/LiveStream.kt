/*
 * One live channel of a listing, with Gson mapping the panel's snake_case keys.
 */
package com.up10.iptv.data

import com.google.gson.annotations.SerializedName

data class LiveStream(
    val num: Int?,
    val name: String,
    @SerializedName("stream_id") val streamId: Int,
    @SerializedName("stream_icon") val icon: String?,
    @SerializedName("category_id") val categoryId: String?,
)
