/*
 * One side of a game, as the scoreboard names it.
 */
package com.up10.iptv.data

/** Um time (ou lutador) de um jogo. */
data class Team(val name: String)
