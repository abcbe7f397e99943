/*
 * Stand-in for The Movie Database (TMDB) API v3, under /tmdb/3: trending/{movie|tv}/week,
 * discover/{movie|tv}?with_watch_providers=, {movie|tv}/{id}/images and search/multi?query=.
 * Answers are built from stubs/data/tmdb.json and the query: lists sorted by popularity, filtered by
 * provider or by the words searched.
 */
package stubs

import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpHandler
import stubs.StubServer.query
import stubs.StubServer.reply

object TmdbStub : HttpHandler {
    private val data: JsonObject by lazy { Gson().fromJson(StubServer.data("tmdb.json").readText(), JsonObject::class.java) }

    private fun titles(type: String) = data.getAsJsonArray(type).map { it.asJsonObject }

    /** A list page: the entries without the stand-in's own fields, most popular first. */
    private fun page(items: List<JsonObject>, type: String? = null) = JsonObject().apply {
        // Only results is sent, with every match on one page; TMDB also sends page, total_pages
        // and total_results, twenty results a page.
        add("results", JsonArray().apply {
            items.sortedByDescending { it["popularity"].asDouble }.forEach { t ->
                add(t.deepCopy().apply { remove("providers"); remove("logos"); type?.let { addProperty("media_type", it) } })
            }
        })
    }

    override fun handle(ex: HttpExchange) {
        val q = ex.query()
        val p = ex.requestURI.path.removePrefix("/tmdb/3/").split('/')
        val body = when {
            p.size == 3 && p[0] == "trending" && p[1] in data.keySet() -> page(titles(p[1]))
            p.size == 2 && p[0] == "discover" && p[1] in data.keySet() -> {
                val wanted = q["with_watch_providers"].orEmpty().split('|', ',').mapNotNull { it.toIntOrNull() }
                page(titles(p[1]).filter { t -> t.getAsJsonArray("providers").any { it.asInt in wanted } })
            }
            p.size == 3 && p[2] == "images" && p[0] in data.keySet() -> titles(p[0]).firstOrNull { it["id"].asString == p[1] }
                ?.let { JsonObject().apply { addProperty("id", it["id"].asInt); add("logos", it["logos"]) } }
            p == listOf("search", "multi") -> {
                val words = q["query"].orEmpty().lowercase().split(Regex("[^\\p{L}\\p{N}]+")).filter { it.isNotEmpty() }
                fun hit(t: JsonObject) = words.isNotEmpty() && (t["title"] ?: t["name"]).asString.lowercase().let { n -> words.all { it in n } }
                JsonObject().apply { add("results", JsonArray().apply { listOf("movie", "tv").forEach { type -> page(titles(type).filter(::hit), type).getAsJsonArray("results").forEach(::add) } }) }
            }
            else -> null
        }
        // TMDB's 404 body also carries status_code 34, and TMDB refuses requests without an API
        // key, which this stub never checks.
        if (body == null) ex.reply(404, """{"success":false,"status_message":"The resource you requested could not be found."}""") else ex.reply(200, body.toString())
    }
}
