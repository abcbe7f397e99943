/*
 * Groups highlighted movies and series from one source, with new-release lists defaulting to
 * empty.
 */
package com.up10.iptv.data

data class Highlights(val source: String, val movies: List<VodStream>, val series: List<SeriesItem>, val newMovies: List<VodStream> = emptyList(), val newSeries: List<SeriesItem> = emptyList())
