/*
 * One live channel of a listing (get_live_streams, or an M3U entry turned into the same shape), with
 * Gson mapping the panel's snake_case keys. Its num orders the channel list; zapping and the player's
 * channel number follow it, and the streamId is what the play URL and the guide ask for.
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
