package com.up10.iptv.data

import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class GamesTest {
    private fun ch(id: Int, name: String, cat: String? = null) = LiveStream(id, name, id, null, cat)
    private val pool = listOf(ch(1, "GLOBO SP HD"), ch(2, "Premiere Clubes"), ch(3, "Premiere 2"), ch(4, "Globo SP HD"), ch(5, "ESPN 4K"), ch(6, "Cartoon"))

    @Before fun hosts() { useStubHosts() }

    @Test fun todaysGamesComeWithTheirChannels() {
        val games = runBlocking { GamesRepository.load(pool) }
        // tomorrow's Grêmio game stays out; the rest in kickoff order
        assertEquals(listOf("Arsenal", "Flamengo", "Corinthians"), games.map { it.home.name })
        val fla = games[1]
        assertTrue(fla.live)
        assertEquals("1" to "0", fla.homeScore to fla.awayScore)
        // the same event in two leagues: the later league of LEAGUES wins
        assertEquals("Copa do Brasil", fla.league)
        // broadcasters Globo + Premiere -> channels from the table, "Globo SP" once
        assertEquals(listOf(1, 2, 3), fla.channels.map { it.streamId })
        assertTrue(fla.channelsGuess)
        // a Brasileirão game with no broadcaster -> the Premiere channels
        assertEquals(listOf(2, 3), games[2].channels.map { it.streamId })
        assertEquals(null, games[2].homeScore)
        assertFalse(games[2].live)
    }

    @Test fun aLearnedChannelComesFirstAndApiChannelsAreKept() {
        val g = Game("x", "Brasileirão Série A", Team("Santos"), Team("Vasco"), 0L)
        GameChannels.learn(g, pool[5])
        assertEquals(listOf(6), GameChannels.apply(g, pool).channels.map { it.streamId })
        // another game of the league: the league's pick is a guess; reversed pairing is another match
        val other = GameChannels.apply(g.copy(home = g.away, away = g.home), pool)
        assertEquals(listOf(6), other.channels.map { it.streamId })
        assertTrue(other.channelsGuess)
        val api = g.copy(id = "y", home = Team("A"), league = "Outra", channels = List(8) { ch(10 + it, "C$it") })
        assertEquals(8, GameChannels.apply(api, pool).channels.size)
    }

    @Test fun sportsChannelsSortFirst() {
        GamesRepository.catNameById = mapOf("9" to "ESPORTES")
        val sorted = listOf(ch(1, "Cartoon"), ch(2, "Filmes", "9"), ch(3, "SporTV 2"), ch(4, "Notícias")).sortedWith(SportsChannelsComparator())
        assertEquals(listOf(2, 3, 1, 4), sorted.map { it.streamId })
    }

    @Test fun aLeagueThatFailsIsSkipped() {
        val found = runBlocking { GamesRepository.refreshLiveFresh(listOf("nope.9", "eng.1"), java.text.SimpleDateFormat("yyyyMMdd").format(java.util.Date())) }
        assertEquals(setOf("8001"), found.keys)
    }
}
