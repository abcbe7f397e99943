/*
 * Requests each league's scoreboard for one date in turn, parses it with parseEspn and merges
 * every game into one map keyed by id.
 */
package com.up10.iptv.data

import com.google.gson.JsonParser
import okhttp3.Request

/**
 * Varre as ligas e devolve o mapa de jogos buscado agora, da net, indexado pelo id do jogo.
 * Uma falha de rede numa liga é engolida e não derruba o levantamento das demais.
 */
internal suspend fun GamesRepository.refreshLiveFresh(codes: List<String>, date: String): Map<String, Game> {
    val found = mutableListOf<Game>()
    for (code in codes) {
        runCatching {
            val body = http.newCall(
                Request.Builder()
                    .url("$scoresHost/apis/site/v2/sports/soccer/$code/scoreboard?dates=$date&lang=pt&region=br")
                    .build()
            ).execute().use { resp ->
                if (!resp.isSuccessful) return@use null
                // A non-2xx response yields null, so this league is skipped without parsing.
                JsonParser.parseString(resp.body!!.string()).asJsonObject
            } ?: return@runCatching
            // An unknown code throws in first, and runCatching swallows that too.
            found += parseEspn(body, LEAGUES.first { it.first == code }.second)
        }
    }
    // Duplicate ids keep the game from the later league in codes.
    return found.associateBy { it.id }
}
