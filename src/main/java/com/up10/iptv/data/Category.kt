/*
 * A category of live channels, films or series, as the panel lists it.
 */
package com.up10.iptv.data

import com.google.gson.annotations.SerializedName

data class Category(
    @SerializedName("category_id") val id: String,
    @SerializedName("category_name") val name: String,
)
