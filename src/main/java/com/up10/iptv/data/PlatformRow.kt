/*
 * Pairs a platform name with its mixed movies and series.
 */
package com.up10.iptv.data

data class PlatformRow(val platform: String, val items: List<PlatformItem>)
