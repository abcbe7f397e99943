/*
 * Stand-in for YouTube's search page (/results?search_query=), which TrailerFinder reads: an HTML
 * page whose ytInitialData holds one videoRenderer per video of stubs/data/videos.json that shares
 * a word with the query, those sharing more words first.
 */
package stubs

import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpHandler
import stubs.StubServer.query
import stubs.StubServer.reply

object TrailerSearch : HttpHandler {
    private val videos by lazy { Gson().fromJson(StubServer.data("videos.json").readText(), JsonArray::class.java).map { it.asJsonObject } }

    private fun words(s: String) = s.lowercase().split(Regex("[^\\p{L}\\p{N}]+")).filter { it.isNotEmpty() }.toSet()

    override fun handle(ex: HttpExchange) {
        val q = words(ex.query()["search_query"].orEmpty())
        val found = videos.map { it to (words(it["title"].asString) intersect q).size }.filter { it.second > 0 }.sortedByDescending { it.second }
        val contents = JsonArray()
        for ((v, _) in found) contents.add(JsonObject().apply {
            add("videoRenderer", JsonObject().apply {
                addProperty("videoId", v["videoId"].asString)
                add("thumbnail", Gson().toJsonTree(mapOf("thumbnails" to listOf(mapOf("url" to "/vi/${v["videoId"].asString}/hq.jpg")))))
                add("title", Gson().toJsonTree(mapOf("runs" to listOf(mapOf("text" to v["title"].asString)))))
            })
        })
        ex.reply(200, "<html><body><script>var ytInitialData = {\"contents\":$contents};</script></body></html>", "text/html; charset=utf-8")
    }
}
