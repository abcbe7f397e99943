/*
 * Stand-in for an Xtream Codes IPTV panel: player_api.php (sign-in without an action, and each
 * action the app calls), get.php (the account's channels as an M3U list) and the stream paths
 * /live, /movie and /series/<user>/<pass>/<id>.<ext> (a few bytes of MPEG-TS or MP4). Answers are
 * built from stubs/data/panel/panel.json and the query; wrong credentials are refused.
 */
package stubs

import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpHandler
import stubs.StubServer.query
import stubs.StubServer.reply

/**
 * Each request goes to handle, which passes player_api.php to api and answers get.php and the
 * stream paths itself. Every branch checks the credentials against the accounts array of
 * panel.json, which is read once per run.
 */
object PanelStub : HttpHandler {
    val routes = arrayOf<Pair<String, HttpHandler>>("/player_api.php" to this, "/get.php" to this, "/live/" to this, "/movie/" to this, "/series/" to this)

    private val data: JsonObject by lazy { Gson().fromJson(StubServer.data("panel/panel.json").readText(), JsonObject::class.java) }

    private fun account(user: String?, pass: String?): JsonObject? = data.getAsJsonArray("accounts").map { it.asJsonObject }
        .firstOrNull { it["username"].asString == user && it["password"].asString == pass }

    override fun handle(ex: HttpExchange) {
        val q = ex.query()
        val path = ex.requestURI.path
        if (path.startsWith("/player_api.php")) return api(ex, q)
        if (path.startsWith("/get.php")) {
            account(q["username"], q["password"]) ?: return ex.reply(401, "")
            val base = "http://" + ex.requestHeaders.getFirst("Host")
            val auth = "${q["username"]}/${q["password"]}"
            val m3u = StringBuilder("#EXTM3U url-tvg=\"$base/xmltv.php?username=${q["username"]}&password=${q["password"]}\"\n")
            val cats = data.getAsJsonArray("live_categories").associate { it.asJsonObject["category_id"].asString to it.asJsonObject["category_name"].asString }
            for (s in data.getAsJsonArray("live_streams").map { it.asJsonObject }) {
                val name = s["name"].asString
                m3u.append("#EXTINF:-1 tvg-name=\"$name\" group-title=\"${cats[s["category_id"].asString].orEmpty()}\",$name\n")
                m3u.append("$base/live/$auth/${s["stream_id"].asInt}.ts\n")
            }
            return ex.reply(200, m3u.toString(), "audio/x-mpegurl")
        }
        // /<kind>/<user>/<pass>/<id>.<ext>
        val parts = path.split('/')
        if (parts.size != 5 || account(parts[2], parts[3]) == null) return ex.reply(401, "")
        val id = parts[4].substringBefore('.')
        val list = mapOf("live" to "live_streams", "movie" to "vod_streams")[parts[1]]
        val known = if (list == null) data.getAsJsonObject("series_info").entrySet().any { e ->
            e.value.asJsonObject["episodes"].asJsonObject.entrySet().any { s -> s.value.asJsonArray.any { it.asJsonObject["id"].asString == id } }
        } else data.getAsJsonArray(list).any { it.asJsonObject["stream_id"].asString == id }
        if (!known) return ex.reply(404, "")
        if (parts[4].endsWith(".ts")) {
            // Three MPEG-TS null packets: sync byte 0x47, PID 0x1FFF.
            val packet = ByteArray(188) { if (it == 0) 0x47 else if (it == 1) 0x1F else if (it == 2) 0xFF.toByte() else if (it == 3) 0x10 else 0xFF.toByte() }
            ex.reply(200, packet + packet + packet, "video/mp2t")
        } else {
            // An MP4 file type box alone.
            ex.reply(200, byteArrayOf(0, 0, 0, 16) + "ftypisom".toByteArray() + byteArrayOf(0, 0, 2, 0), "video/mp4")
        }
    }

    private fun api(ex: HttpExchange, q: Map<String, String>) {
        val acct = account(q["username"], q["password"])
        val action = q["action"] ?: return ex.reply(200, signIn(acct).toString())
        acct ?: return ex.reply(401, "")
        val answer: JsonElement = when (action) {
            "get_live_categories" -> data["live_categories"]
            "get_vod_categories" -> data["vod_categories"]
            "get_series_categories" -> data["series_categories"]
            "get_live_streams" -> inCategory("live_streams", q["category_id"])
            "get_vod_streams" -> inCategory("vod_streams", q["category_id"])
            "get_series" -> inCategory("series", q["category_id"])
            "get_vod_info" -> JsonObject().apply {
                add("info", data.getAsJsonObject("vod_info")[q["vod_id"]] ?: JsonArray())
                add("movie_data", data.getAsJsonArray("vod_streams").firstOrNull { it.asJsonObject["stream_id"].asString == q["vod_id"] })
            }
            "get_series_info" -> {
                val info = data.getAsJsonArray("series").firstOrNull { it.asJsonObject["series_id"].asString == q["series_id"] }
                (data.getAsJsonObject("series_info")[q["series_id"]]?.deepCopy() as JsonObject? ?: JsonObject()).apply { add("info", info) }
            }
            "get_short_epg" -> epg(q["stream_id"], q["limit"]?.toIntOrNull() ?: 4)
            "get_simple_data_table" -> epg(q["stream_id"], Int.MAX_VALUE)
            else -> return ex.reply(400, "")
        }
        ex.reply(200, answer.toString())
    }

    /** Without an action: the account's state, or auth 0 for wrong credentials. */
    private fun signIn(acct: JsonObject?) = JsonObject().apply {
        add("user_info", JsonObject().apply {
            addProperty("auth", if (acct == null) 0 else 1)
            if (acct != null) for (k in listOf("username", "password", "status", "exp_date")) add(k, acct[k])
        })
        if (acct != null) add("server_info", JsonObject().apply { addProperty("url", "127.0.0.1") })
    }

    private fun inCategory(list: String, category: String?): JsonArray =
        JsonArray().apply { data.getAsJsonArray(list).filter { category == null || it.asJsonObject["category_id"].asString == category }.forEach(::add) }

    /** The channel's programmes from now on the data's minute offsets, titles base64-encoded as panels send them. */
    private fun epg(streamId: String?, limit: Int): JsonObject {
        // Start times are Unix seconds from the current whole minute. At 10:00:30, an entry with
        // start 30 and minutes 60 runs from 10:30 to 11:30.
        val now = System.currentTimeMillis() / 60_000 * 60
        val listings = JsonArray()
        for (p in data.getAsJsonObject("epg").getAsJsonArray(streamId)?.map { it.asJsonObject }.orEmpty().take(limit)) {
            val start = now + p["start"].asLong * 60
            listings.add(JsonObject().apply {
                addProperty("title", b64(p["title"].asString))
                addProperty("description", b64(p["description"].asString))
                addProperty("start_timestamp", start.toString())
                addProperty("stop_timestamp", (start + p["minutes"].asLong * 60).toString())
            })
        }
        return JsonObject().apply { add("epg_listings", listings) }
    }

    private fun b64(text: String) = java.util.Base64.getEncoder().encodeToString(text.toByteArray())
}
