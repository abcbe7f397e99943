/*
 * Checks the recommender. forYou ranks a catalogue against titles marked watched, and similar
 * ranks titles against a reference. Recommender keeps the watched history between calls, so the
 * first empty result holds only while nothing has been marked watched yet.
 */
package com.up10.iptv.data

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Scoring (RecommenderQuery, the similar-title score) and filtering through Recommender. */
@RunWith(RobolectricTestRunner::class)
class RecommenderTest {
    /**
     * Builds a SeriesItem by position, with name, id, genre, rating, category and year in their
     * slots and the rest null.
     */
    private fun show(id: Int, name: String, genre: String, cat: String, rating: String? = null, year: String? = null) =
        SeriesItem(null, name, id, null, null, null, genre, rating, cat, null, year)

    /**
     * Passes accessors for key, name, genre, category, rating and a time taken from lastModified,
     * blocks category adultos, and returns the names only.
     */
    private fun forYou(items: List<SeriesItem>) = Recommender.forYou(items, { "series:${it.seriesId}" }, { it.name }, { it.genre },
        { it.categoryId }, { it.rating }, { it.lastModified?.toLong() }, blocked = setOf("adultos")).map { it.name }

    @Test fun forYouRanksTheCatalogueByWhatWasWatched() {
        val catalogue = listOf(
            show(1, "Breaking Bad", "Drama, Crime", "10"),
            show(2, "Ozark", "Drama / Crime", "10"),
            show(3, "Friends", "Comédia", "20", rating = "9"),
            show(4, "Breaking Bad: A Série (Remaster)", "Documentário", "30"),
            show(5, "Narcos", "Crime", "adultos"),
            show(2, "Ozark", "Drama / Crime", "40"),
        )
        assertEquals(emptyList<String>(), forYou(catalogue)) // nothing watched yet
        // Breaking Bad is marked watched under key series:1, so it leaves the results even though
        // the watched name carries a year.
        Recommender.watched("series:1", "Breaking Bad (2008)", "Drama, Crime", "10")
        Recommender.watched("series:9", "Dark", "Drama, Mistério", "20")
        // watched, blocked and repeated titles are left out; Crime+Drama > saga > rating only
        assertEquals(listOf("Ozark", "Friends", "Breaking Bad: A Série (Remaster)"), forYou(catalogue))
    }

    @Test fun similarTitlesShareGenresSagaAndYears() {
        val ref = show(1, "Matrix (1999)", "Ação, Ficção", "1", year = "1999")
        val items = listOf(ref, show(2, "Amélie", "Romance", "1", year = "2001"), show(3, "John Wick", "Ação", "1", year = "2014"),
            show(4, "Matrix Reloaded", "Ação, Ficção", "1", year = "2003"), show(5, "Frozen", "Animação", "1", year = "2013"))
        // Matrix Reloaded shares both genres and the saga, John Wick one genre, Amélie only a near
        // year. Frozen shares none of these, and the reference itself is left out.
        val similar = Recommender.similar(ref, items, { "series:${it.seriesId}" }, { it.name }, { it.genre }, { it.releaseDate?.toLong() })
        assertEquals(listOf("Matrix Reloaded", "John Wick", "Amélie"), similar.map { it.name })
    }
}
