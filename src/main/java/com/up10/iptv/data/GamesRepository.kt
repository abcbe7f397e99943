/*
 * Today's football games from the scoreboard host (ESPN's public API), each league in LEAGUES read by
 * refreshLiveFresh and parsed by parseEspn, then matched to the user's channels by GameChannels. norm
 * is the text key every matcher compares with; BROADCASTER, SPORT_CAT and catNameById tell sports
 * channels apart (SportsChannelsComparator).
 */
package com.up10.iptv.data

import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.up10.iptv.IptvApp
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import okhttp3.Request
import services.AppServices
import java.text.Normalizer
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/** Jogos do dia (placar ao vivo) e os canais da lista que os transmitem. */
object GamesRepository {
    /** Código da liga no placar -> nome mostrado. */
    val LEAGUES: List<Pair<String, String>> = listOf(
        "bra.1" to "Brasileirão Série A",
        "bra.2" to "Brasileirão Série B",
        "bra.copa_do_brazil" to "Copa do Brasil",
        "conmebol.libertadores" to "Libertadores",
        "conmebol.sudamericana" to "Sul-Americana",
        "uefa.champions" to "Champions League",
        "eng.1" to "Premier League",
        "esp.1" to "La Liga",
        "ita.1" to "Serie A Itália",
    )

    /** Nome (normalizado) de canal esportivo ou de emissora de jogos. */
    val BROADCASTER = Regex("\\b(sportv|premiere|espn|band ?sports?|combate|tnt sports?|fox sports?|dazn|cazetv|ge ?tv|xsports|goat)\\b")

    /** Nome de categoria de canais de esporte. */
    val SPORT_CAT = Regex("(?i)esporte|sport|futebol|premiere|ppv|luta|combate")

    /** Categorias ao vivo da conta: id -> nome (posto por quem carrega a lista). */
    @Volatile var catNameById: Map<String, String> = emptyMap()

    val http: OkHttpClient get() = AppServices.app().http

    /** Host do placar (setting; os testes apontam para o stand-in). */
    internal val scoresHost: String get() = IptvApp.settings.scoresHost.trimEnd('/')

    /** Sem acentos, minúsculo, espaços simples: a chave de comparação de nomes. */
    fun norm(s: String): String =
        KidsKt.getDIACRITICS().replace(Normalizer.normalize(s, Normalizer.Form.NFD), "")
            .lowercase(Locale.ROOT).replace(Regex("[^a-z0-9+ ]"), " ").replace(Regex(" +"), " ").trim()

    /** Jogos de hoje de todas as ligas, com canais da lista [pool], em ordem de início. */
    suspend fun load(pool: List<LiveStream>): List<Game> {
        // A named block: the class name GamesRepository$load$2 belongs to the lambda bodies (Java).
        val games = withContext(Dispatchers.IO) {
            GameChannels.refreshTable()
            refreshLiveFresh(LEAGUES.map { it.first }, day()).values.distinctBy(MappingFunction(1) as (Game) -> String)
        }
        val channels = pool.distinctBy(MappingFunction(0) as (LiveStream) -> String)
        return refreshBrasileirao(games.map { GameChannels.apply(it, channels) }, channels)
            .sortedWith(compareBy(MappingFunction(2) as (Game) -> Comparable<*>, MappingFunction(3) as (Game) -> Comparable<*>))
    }

    /** Jogos do Brasileirão sem canal achado vão para os canais Premiere, que passam a rodada inteira. */
    suspend fun refreshBrasileirao(games: List<Game>, pool: List<LiveStream>): List<Game> = withContext(Dispatchers.Default) {
        val premiere = pool.filter(MappingFunction(4) as (LiveStream) -> Boolean).take(6)
        games.map { g -> if (g.channels.isEmpty() && g.league == LEAGUES[0].second && premiere.isNotEmpty()) g.copy(channels = premiere, channelsGuess = true) else g }
    }

    /** Lutas (UFC) de hoje, com os canais de luta da lista. */
    suspend fun refreshFights(pool: List<LiveStream>): List<Game> = withContext(Dispatchers.IO) {
        val fights = pool.filter(MappingFunction(5) as (LiveStream) -> Boolean).take(6)
        runCatching {
            http.newCall(Request.Builder().url("$scoresHost/apis/site/v2/sports/mma/ufc/scoreboard?dates=${day()}&lang=pt&region=br").build()).execute().use { r ->
                if (!r.isSuccessful) emptyList() else parseEspn(JsonParser.parseString(r.body!!.string()).asJsonObject, "UFC")
            }
        }.getOrDefault(emptyList()).map { it.copy(channels = fights, channelsGuess = fights.isNotEmpty()) }
    }

    /** Eventos do placar (formato ESPN) como jogos da liga [league]; evento malformado é pulado. */
    fun parseEspn(root: JsonObject, league: String): List<Game> =
        root.getAsJsonArray("events")?.mapNotNull { e -> runCatching { event(e.asJsonObject, league) }.getOrNull() }.orEmpty()

    private fun event(ev: JsonObject, league: String): Game? {
        val comp = ev.getAsJsonArray("competitions")[0].asJsonObject
        val sides = comp.getAsJsonArray("competitors").map { it.asJsonObject }
        val home = sides.firstOrNull { it.str("homeAway") == "home" } ?: sides[0]
        val away = sides.firstOrNull { it !== home } ?: return null
        val type = (comp.getAsJsonObject("status") ?: ev.getAsJsonObject("status")).getAsJsonObject("type")
        val state = type.str("state") ?: "pre"
        val names = comp.getAsJsonArray("broadcasts")?.flatMap { b -> b.asJsonObject.getAsJsonArray("names")?.map { it.asString }.orEmpty() }.orEmpty()
        return Game(
            id = ev.str("id") ?: return null, league = league, home = team(home), away = team(away),
            startMs = iso(ev.str("date") ?: return null), state = state, statusText = type.str("shortDetail").orEmpty(),
            homeScore = home.str("score").takeIf { state != "pre" }, awayScore = away.str("score").takeIf { state != "pre" },
            broadcasts = names.distinct(),
        )
    }

    private fun team(c: JsonObject) = Team((c.getAsJsonObject("team") ?: c.getAsJsonObject("athlete"))?.str("displayName").orEmpty())

    private fun JsonObject.str(name: String): String? = get(name)?.takeIf { it.isJsonPrimitive }?.asString

    /** "2025-05-10T19:00Z" (segundos opcionais), em UTC. */
    private fun iso(s: String): Long = utc("yyyy-MM-dd'T'HH:mm").parse(s.take(16))!!.time

    private fun day(): String = SimpleDateFormat("yyyyMMdd", Locale.ROOT).format(Date())

    private fun utc(p: String) = SimpleDateFormat(p, Locale.ROOT).apply { timeZone = TimeZone.getTimeZone("UTC") }
}
