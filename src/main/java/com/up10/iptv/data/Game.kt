/*
 * Immutable match record holding teams, kickoff time, score strings and broadcaster tags, plus
 * stream channels that GameChannels may fill in, with channelsGuess marking them as inferred.
 */
package com.up10.iptv.data

/** Um jogo com os times que se enfrentam. */
data class Game(
    val id: String,
    val league: String,            // ex: "Brasileirão Série A"
    val home: Team,
    val away: Team,
    val startMs: Long,
    val state: String = "pre",     // "pre" antes, "in" ao vivo
    val statusText: String = "",   // "Intervalo", "2º tempo" etc
    val homeScore: String? = null,
    val awayScore: String? = null,
    val broadcasts: List<String> = emptyList(),
    val channels: List<LiveStream> = emptyList(),
    val channelsGuess: Boolean = false,
) {
    /**
     * Only the state "in" counts as live; "pre" or any other value does not.
     */
    val live: Boolean get() = state == "in"
}
