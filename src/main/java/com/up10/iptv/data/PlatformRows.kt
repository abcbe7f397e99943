/*
 * The home's "Plataformas" rows: for each streaming service, the films and series TMDB lists as
 * available on it in Brazil that the user's catalogue holds (matched by TMDB id or else by title),
 * films and series alternating. A service with nothing in the catalogue gets no row.
 */
package com.up10.iptv.data

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

@Suppress("UNCHECKED_CAST")
object PlatformRows {
    /** TMDB watch-provider id to the row's name, in the order shown. */
    private val PLATFORMS = listOf(8 to "Netflix", 119 to "Prime Video", 337 to "Disney+", 1899 to "Max", 307 to "Globoplay", 350 to "Apple TV+")

    suspend fun tmdbRows(movies: List<VodStream>, series: List<SeriesItem>): List<PlatformRow> = withContext(Dispatchers.IO) {
        // catalogue lookups: by TMDB id, by title key
        val movieId = KeyedFunction(movies.associateBy(MappingFunction(21) as (VodStream) -> Any?), 1)
        val seriesId = KeyedFunction(series.associateBy(MappingFunction(22) as (SeriesItem) -> Any?), 1)
        val movieKey = KeyedFunction(movies.associateBy(ItemFunction(4) as (VodStream) -> Any?), 1)
        val seriesKey = KeyedFunction(series.associateBy(ItemFunction(5) as (SeriesItem) -> Any?), 1)
        PLATFORMS.mapNotNull { (provider, name) ->
            val q = "&watch_region=BR&with_watch_providers=$provider&sort_by=popularity.desc"
            val m = tmdbResults(tmdb("discover/movie", q)).mapNotNull { (id, title) ->
                (movieId(id) ?: movieKey(titleKey(title)))?.let { PlatformItem.Movie(it as VodStream) }
            }
            val s = tmdbResults(tmdb("discover/tv", q)).mapNotNull { (id, title) ->
                (seriesId(id) ?: seriesKey(titleKey(title)))?.let { PlatformItem.Show(it as SeriesItem) }
            }
            val items = (0 until maxOf(m.size, s.size)).flatMap { listOfNotNull(m.getOrNull(it), s.getOrNull(it)) }.distinctBy { it.key }
            if (items.isEmpty()) null else PlatformRow(name, items)
        }
    }

    @JvmStatic
    fun lookup(map: Map<*, *>, key: String): Any? = map[key]

    @JvmStatic
    fun movieKey(movie: VodStream): String = titleKey(movie.name)

    @JvmStatic
    fun seriesKey(series: SeriesItem): String = titleKey(series.name)
}
