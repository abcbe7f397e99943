/*
 * A film's or series' title logo (the name drawn as art, shown over the backdrop), from TMDB's
 * images: Portuguese first, then English, then one with no text language. Kept once found.
 */
package com.up10.iptv.data

import com.google.gson.JsonObject
import com.up10.iptv.IptvApp
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

@Suppress("UNCHECKED_CAST")
object TitleLogos {
    private val found = HashMap<String, String?>()

    /** The logo's image URL for TMDB id [tmdbId], or null when it has none. */
    suspend fun logo(tmdbId: String, series: Boolean): String? {
        val key = (if (series) "tv/" else "movie/") + tmdbId
        if (key in found) return found[key]
        val page = withContext(Dispatchers.IO) { tmdb("$key/images", "&include_image_language=pt,en,null") } ?: return null
        val byLanguage = page.getAsJsonArray("logos")?.map { it.asJsonObject }.orEmpty().groupBy(ItemFunction(11) as (JsonObject) -> String?)
        val best = listOf("pt", "en", null).firstNotNullOfOrNull { byLanguage[it]?.first() }
        return best?.let(ItemFunction(10) as (JsonObject) -> String)?.let { IptvApp.settings.tmdbImageUrl.trimEnd('/') + "/w500" + it }
            .also { found[key] = it }
    }

    @JvmStatic
    fun logoPath(logo: JsonObject): String = logo.get("file_path").asString

    @JvmStatic
    fun logoLanguage(logo: JsonObject): String? = logo.get("iso_639_1")?.takeUnless { it.isJsonNull }?.asString
}
