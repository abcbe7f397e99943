/*
 * The panel's answer to get_short_epg and get_simple_data_table: the programme listings of one
 * channel, with titles and descriptions base64-encoded as Xtream panels send them.
 */
package com.up10.iptv.data

import com.google.gson.annotations.SerializedName

data class ShortEpgResponse(@SerializedName("epg_listings") val listings: List<EpgListing>?)
