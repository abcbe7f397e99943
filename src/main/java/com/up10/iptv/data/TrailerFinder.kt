/*
 * Finds the YouTube video of a title's trailer: the one the panel names (a video id or a link),
 * else a search for "<title> <year> trailer" on the search host (a setting), taking the first
 * result whose title says trailer or teaser, or the first result.
 */
package com.up10.iptv.data

import com.up10.iptv.IptvApp
import java.net.URLEncoder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.Request

@Suppress("UNCHECKED_CAST")
object TrailerFinder {
    private val LINK = Regex("""(?:v=|youtu\.be/|embed/|shorts/)([\w-]{11})""")
    private val ID = Regex("""[\w-]{11}""")
    private val YEAR = Regex("""\b(19|20)\d{2}\b""")
    /** One search result: its id and, further on in the same result, its title. */
    private val RESULT = Regex(""""videoRenderer":\{"videoId":"([\w-]{11})".*?"title":\{"runs":\[\{"text":"((?:[^"\\]|\\.)*)"""")

    suspend fun find(title: String, panelTrailer: String?): String? {
        panelTrailer?.trim()?.let { t -> (LINK.find(t)?.let(ItemFunction(14) as (MatchResult) -> String) ?: ID.matchEntire(t)?.let(ItemFunction(12) as (MatchResult) -> String))?.let { return it } }
        val year = YEAR.find(title)?.let(ItemFunction(12) as (MatchResult) -> String).orEmpty()
        val q = URLEncoder.encode("${title.replace(YEAR, "").replace(Regex("""[()\[\]]"""), " ").trim()} $year trailer".replace(Regex("\\s+"), " "), "UTF-8")
        val page = withContext(Dispatchers.IO) {
            runCatching {
                val req = Request.Builder().url(IptvApp.settings.trailerSearchUrl.trimEnd('/') + "/results?search_query=" + q).build()
                IptvApp.http.newCall(req).execute().use { if (it.isSuccessful) it.body!!.string() else null }
            }.getOrNull()
        } ?: return null
        val results = RESULT.findAll(page).map { it.groupValues[1] to it.groupValues[2] }.toList()
        return (results.firstOrNull { it.second.contains("trailer", true) || it.second.contains("teaser", true) } ?: results.firstOrNull())
            ?.let(ItemFunction(13) as (Pair<String, String>) -> String)
    }

    @JvmStatic
    fun matchValue(m: MatchResult): String = m.value

    @JvmStatic
    fun pairKey(p: Pair<*, *>): String = p.first as String

    @JvmStatic
    fun matchGroup(m: MatchResult): String = m.groupValues[1]
}
