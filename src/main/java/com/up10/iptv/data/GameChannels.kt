/*
 * Chooses which of the user's streams to attach to a game. apply tries, in order: a stream pinned
 * for this exact pairing, channels the API already gave, then streams inferred from broadcaster
 * keywords plus the league's last pick, keeping at most six. learn records a choice for both match
 * and league, and refreshTable keeps the keyword table cached for a day.
 */
package com.up10.iptv.data

import android.content.Context
import services.AppServices
import java.util.regex.Pattern
import com.google.gson.JsonParser
import okhttp3.Request

/** Associa jogos aos canais da lista do usuário: escolha aprendida por partida/liga
 *  e tabela remota de emissoras (nome normalizado -> palavras-chave dos canais). */
object GameChannels {

    private val prefs get() = AppServices.context().getSharedPreferences("jogos_canal", Context.MODE_PRIVATE)

    /**
     * Volatile so a table swapped in by refreshTable is seen by threads calling apply.
     */
    @Volatile private var table: Map<String, Regex> = emptyMap()

    private fun leagueKey(g: Game) = "l:" + GamesRepository.norm(g.league)
    /**
     * Home/away order matters, so the reversed pairing is a separate key.
     */
    private fun matchKey(g: Game) = "m:" + GamesRepository.norm(g.home.name) + "|" + GamesRepository.norm(g.away.name)

    fun refreshTable() {
        val base = AppServices.settings().channelTableBase.trimEnd('/').ifBlank { return }
        prefs.getString("_tabela", null)?.let { table = parse(it) }
        // The cache is fresh for 24 hours (86,400,000 ms); a missing timestamp reads as 0 and
        // forces a fetch.
        val fresh = System.currentTimeMillis() - prefs.getLong("_tabela_at", 0) < 86_400_000L
        if (fresh) return
        runCatching {
            val http = AppServices.app().http
            val request = Request.Builder()
            request.url("$base/jogos-canais.json")
            http.newCall(request.build()).execute().use { r ->
                if (r.isSuccessful) r.body?.string()?.let {
                    val t = parse(it)
                    // An empty parse keeps the old table, yet the text and timestamp are still
                    // saved, so no refetch happens for a day.
                    if (t.isNotEmpty()) table = t
                    prefs.edit().putString("_tabela", it).putLong("_tabela_at", System.currentTimeMillis()).apply()
                }
            }
        }
    }

    /**
     * Each entry maps a broadcaster name to '|'-separated keywords, quoted into one alternation;
     * keywords under 3 normalized chars are dropped, and any parse error yields an empty map.
     */
    private fun parse(text: String): Map<String, Regex> = runCatching {
        JsonParser.parseString(text).asJsonObject.entrySet().mapNotNull { (key, v) ->
            runCatching { v.asString }.getOrNull()?.split('|')?.map { GamesRepository.norm(it) }?.filter { it.length >= 3 }
                ?.takeIf { it.isNotEmpty() && key.isNotBlank() }
                ?.let { GamesRepository.norm(key) to Regex(it.joinToString("|") { s -> Pattern.quote(s) }) }
        }.toMap()
    }.getOrDefault(emptyMap())

    fun apply(g: Game, pool: List<LiveStream>): Game {
        val byId = pool.associateBy { it.streamId }

        // Canal aprendido para esta partida vem primeiro; se sumiu da lista, segue para as outras fontes.
        val pin = byId[prefs.getInt(matchKey(g), -1)]
        if (pin != null) {
            val unique = (listOf(pin) + g.channels).distinctBy { it.streamId }
            return g.copy(channels = unique.take(6), channelsGuess = false)
        }

        val api = g.channels
        val apiIsReal = api.isNotEmpty() && !g.channelsGuess
        if (apiIsReal) return g  // confiar na API quando ela já deu canal (sem override)

        // Sem canais reais: deduz pelas emissoras do jogo (tabela) e pelo último canal usado na liga.
        val hint = g.broadcasts.flatMap { tag ->
            val n = GamesRepository.norm(tag)
            // A tag matches when its normalized text contains the entry's key; each match adds up
            // to three streams.
            table.entries.filter { n.contains(it.key) }.flatMap { e ->
                pool.filter { s -> e.value.containsMatchIn(GamesRepository.norm(s.name)) }.take(3)
            }
        }
        val byLeague = byId[prefs.getInt(leagueKey(g), -1)]?.let { listOf(it) } ?: emptyList()
        // With nothing inferred the game is returned unchanged, not flagged as a guess.
        val candidates = (hint + byLeague).distinctBy { it.streamId }.ifEmpty { return g }
        return g.copy(channels = (candidates + g.channels).distinctBy { it.streamId }.take(6),
                      channelsGuess = true)
    }

    /** Keyword quoted as a literal inside the table's alternation. */
    @JvmStatic fun quoteLiteral(s: String): String = Pattern.quote(s)

    fun learn(g: Game, ch: LiveStream) {
        prefs.edit().putInt(matchKey(g), ch.streamId).putInt(leagueKey(g), ch.streamId).apply()
    }
}
