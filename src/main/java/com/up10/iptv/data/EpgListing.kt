/*
 * Holds a titled, described listing whose start and stop times stay raw strings, not parsed
 * values.
 */
package com.up10.iptv.data

import com.google.gson.annotations.SerializedName as b_2

data class EpgListing(
    val title: String?,
    val description: String?,
    @b_2("start_timestamp") val startTs: String?,
    @b_2("stop_timestamp") val stopTs: String?
)
