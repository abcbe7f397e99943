/*
 * Stand-in for the sports scoreboard host (ESPN's public site API,
 * /apis/site/v2/sports/{sport}/{league}/scoreboard?dates=yyyyMMdd): builds the scoreboard JSON of
 * the asked league and day from the games in data/scoreboard.tsv, whose days count from today.
 */
package stubs

import com.google.gson.Gson
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpHandler
import stubs.StubServer.query
import stubs.StubServer.reply
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/**
 * Each request is answered from the tsv rows whose league matches and whose day offset, added to
 * today, gives the asked date. A date with no games gets an empty events list.
 */
object Scoreboard : HttpHandler {
    override fun handle(ex: HttpExchange) {
        // sports/<sport>/<league>/scoreboard
        val parts = ex.requestURI.path.removePrefix("/apis/site/v2/sports/").split('/')
        if (parts.size != 3 || parts[2] != "scoreboard") return ex.reply(404, """{"error":"not found"}""")
        val league = parts[0] + "/" + parts[1]
        val date = ex.query()["dates"] ?: SimpleDateFormat("yyyyMMdd", Locale.ROOT).format(Date())
        val day = SimpleDateFormat("yyyyMMdd", Locale.ROOT).parse(date) ?: return ex.reply(400, """{"error":"dates"}""")
        val events = StubServer.data("scoreboard.tsv").readLines().filter { it.isNotBlank() && !it.startsWith("#") }
            .map { it.split('\t') }
            .filter { it[0] == league && dayOf(it[1].toInt()) == date }
            .map { f -> event(f, day) }
        ex.reply(200, Gson().toJson(mapOf("leagues" to listOf(mapOf("slug" to parts[1])), "events" to events)))
    }

    private fun dayOf(offset: Int) = SimpleDateFormat("yyyyMMdd", Locale.ROOT).format(Date(System.currentTimeMillis() + offset * 86_400_000L))

    // league, day, id, HH:mm (UTC), state, detail, home, away, home score, away score, broadcasters
    private fun event(f: List<String>, day: Date): Map<String, Any> {
        val iso = SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).format(day) + "T" + f[3] + "Z"
        fun side(name: String, where: String, score: String) = mapOf("homeAway" to where, "score" to score, "team" to mapOf("displayName" to name))
        return mapOf(
            "id" to f[2], "date" to iso, "name" to f[7] + " at " + f[6],
            "competitions" to listOf(mapOf(
                "competitors" to listOf(side(f[6], "home", f[8]), side(f[7], "away", f[9])),
                "status" to mapOf("type" to mapOf("state" to f[4], "shortDetail" to f[5])),
                "broadcasts" to listOf(mapOf("market" to "national", "names" to f.getOrElse(10) { "" }.split(',').filter { it.isNotBlank() })),
            )),
        )
    }
}
