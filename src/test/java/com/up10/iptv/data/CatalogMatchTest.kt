/*
 * Runs the TMDB-based lookups against a StubServer, with the TMDB, image, trailer search and list
 * site URLs all pointed at it. It checks how TMDB results are tied to a small fixed catalogue of
 * three films and one series. Highlights and platform rows are matched by title key or by the
 * panel's TMDB id. Logos come back as image URLs, trailers as video ids, and the list site yields
 * its store entry. Pointing TMDB at a dead address at the end shows that highlights fail to null.
 */
package com.up10.iptv.data

import com.up10.iptv.IptvApp
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.StubServer

/** The TMDB owners against the stand-ins, through the MappingFunction/ItemFunction/KeyedFunction kinds that key and match the catalogue. */
@RunWith(RobolectricTestRunner::class)
class CatalogMatchTest {
    private val base = StubServer.start().also {
        IptvApp.settings.apply { tmdbUrl = "$it/tmdb/3"; tmdbImageUrl = "$it/img"; trailerSearchUrl = it; listaSiteUrl = "$it/lista" }
    }
    private val movies = listOf(VodStream(1, "O Resgate (2023)", 201, null, "7.1", "11", "mp4"),
        VodStream(2, "Fuga, A", 202, null, null, "11", "mp4", tmdb = "9102"), VodStream(3, "Bichos da Floresta", 203, null, null, "12", "mp4"))
    private val series = listOf(SeriesItem(1, "Cidade Alta", 301, null, null, null, "Drama", null, "21"))

    @Test fun tmdbListsAreMatchedToTheCatalogue() = runBlocking<Unit> {
        // by title key, or by the panel's TMDB id when the titles differ; in TMDB's order
        assertEquals(listOf(201, 203, 202), HighlightsRepository.tmdbHighlights(movies, series)!!.movies.map { it.streamId })
        // Row items are keyed by kind and id, m for films and s for series, and one title can
        // appear in several rows.
        assertEquals(listOf("Netflix" to listOf("m201", "s301", "m202"), "Prime Video" to listOf("m202"), "Disney+" to listOf("m203"), "Globoplay" to listOf("s301")),
            PlatformRows.tmdbRows(movies, series).map { row -> row.platform to row.items.map { it.key } })
        assertEquals("$base/img/w500/o-resgate-pt.png", TitleLogos.logo("9101", false))
        assertEquals("$base/img/w500/cidade-alta-en.png", TitleLogos.logo("9201", true))
        // With no link given, the trailer is searched by title; with a youtu.be link, its id is
        // returned directly.
        assertEquals("rsgtTrail01", TrailerFinder.find("O Resgate (2023)", null))
        assertEquals("abcdefghijk", TrailerFinder.find("O Resgate", "https://youtu.be/abcdefghijk"))
        ListaSite.refresh()
        assertEquals(ListaSite.Loja("Loja de listas", "$base/lista/loja"), ListaSite.loja())
        // Loopback port 1 is not expected to answer, so the highlights request fails and returns
        // null.
        IptvApp.settings.tmdbUrl = "http://127.0.0.1:1"
        assertNull(HighlightsRepository.tmdbHighlights(movies, series))
    }
}
