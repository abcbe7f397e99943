/*
 * The home's highlights: the week's trending films and series on TMDB that the user's catalogue
 * holds, matched by TMDB id or else by title. Also holds tmdb(), the TMDB API call that
 * PlatformRows, TitleLogos and ProgramImages share (host and key are settings).
 */
package com.up10.iptv.data

import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.up10.iptv.IptvApp
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.Request

/** GET of a TMDB API path with extra [query] ("&a=b"), parsed; null on any failure. Blocking. */
fun tmdb(path: String, query: String = ""): JsonObject? = runCatching {
    val s = IptvApp.settings
    val key = if (s.tmdbKey.isBlank()) "" else "&api_key=" + s.tmdbKey
    val req = Request.Builder().url("${s.tmdbUrl.trimEnd('/')}/$path?language=pt-BR$query$key").build()
    IptvApp.http.newCall(req).execute().use { r -> if (r.isSuccessful) JsonParser.parseString(r.body!!.string()).asJsonObject else null }
}.getOrNull()

/** The results of a TMDB list as (id, title) pairs; a film has a title, a series a name. */
fun tmdbResults(page: JsonObject?): List<Pair<String, String>> =
    page?.getAsJsonArray("results")?.map { it.asJsonObject }
        ?.map { it.get("id").asString to (it.get("title") ?: it.get("name"))?.asString.orEmpty() }.orEmpty()

@Suppress("UNCHECKED_CAST")
object HighlightsRepository {
    /** The week's TMDB trending films and series found in the catalogue, in TMDB's order; null when TMDB fails. */
    suspend fun tmdbHighlights(movies: List<VodStream>, series: List<SeriesItem>): Highlights? = withContext(Dispatchers.IO) {
        val m = tmdbResults(tmdb("trending/movie/week") ?: return@withContext null)
        val s = tmdbResults(tmdb("trending/tv/week") ?: return@withContext null)
        // catalogue lookups: by TMDB id, by title key
        val movieId = KeyedFunction(movies.associateBy(MappingFunction(6) as (VodStream) -> Any?), 0)
        val seriesId = KeyedFunction(series.associateBy(MappingFunction(7) as (SeriesItem) -> Any?), 0)
        val movieKey = KeyedFunction(movies.associateBy(MappingFunction(8) as (VodStream) -> Any?), 0)
        val seriesKey = KeyedFunction(series.associateBy(MappingFunction(9) as (SeriesItem) -> Any?), 0)
        Highlights(
            "tmdb",
            m.mapNotNull { (id, title) -> (movieId(id) ?: movieKey(titleKey(title))) as VodStream? }.distinct(),
            s.mapNotNull { (id, title) -> (seriesId(id) ?: seriesKey(titleKey(title))) as SeriesItem? }.distinct(),
        )
    }

    @JvmStatic
    fun lookup(map: Map<*, *>, key: String): Any? = map[key]
}
