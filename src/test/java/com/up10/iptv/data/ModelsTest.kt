/*
 * Plain unit tests of model helpers that need no Android runner: shrinking poster URLs, checking
 * image URLs, programme and watch progress, and stripping accents.
 */
package com.up10.iptv.data

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

class ModelsTest {
    @Test fun postersShrinkToW342() {
        // TMDB poster sizes are rewritten to w342. Other URLs pass unchanged, and null stays null.
        assertEquals("https://image.tmdb.org/t/p/w342/a.jpg", PosterUrl.INSTANCE.small("https://image.tmdb.org/t/p/original/a.jpg"))
        assertEquals("https://image.tmdb.org/t/p/w342/b.jpg", PosterUrl.INSTANCE.small("https://image.tmdb.org/t/p/w780/b.jpg"))
        assertEquals("http://panel/logo.png", PosterUrl.INSTANCE.small("http://panel/logo.png"))
        assertNull(PosterUrl.INSTANCE.small(null))
    }

    @Test fun validImageAndBestImage() {
        // An image URL is valid only with http or https and a non-empty last path part other than
        // null. A bare host fails.
        assertTrue(ModelsKt.validImage("http://x.tv/a.png"))
        assertFalse(ModelsKt.validImage("http://x.tv/null"))
        assertFalse(ModelsKt.validImage("http://x.tv/"))
        assertFalse(ModelsKt.validImage("ftp://x.tv/a.png"))
        assertFalse(ModelsKt.validImage("http://a.b"))
        // getBestImage skips the image ending in null and falls back to the fourth argument. With
        // no valid image it gives null.
        assertEquals("http://x.tv/big.png", EpisodeInfo("p", "http://x.tv/null", "1h", "http://x.tv/big.png").getBestImage())
        assertNull(EpisodeInfo(null, null, null).getBestImage())
    }

    @Test fun programLiveAndProgress() {
        // A programme from 1 000 to 61 000 ms counts as live at its start but not at its end. At
        // 16 000 ms progress is 15 000 / 60 000 = 0.25, past the end it caps at 1, and zero length
        // gives 0.
        val p = Program("News", "", 1_000, 61_000)
        assertTrue(p.isLive(1_000))
        assertFalse(p.isLive(61_000))
        assertEquals(0.25f, p.progress(16_000), 0f)
        assertEquals(1f, p.progress(99_000), 0f)
        assertEquals(0f, Program("x", "", 5, 5).progress(5), 0f)
    }

    @Test fun watchEntryProgressAndLabel() {
        // 45 000 of 90 000 ms gives 0.5. Progress caps at 1 and is 0 with no duration, and the
        // label is null without an episode number.
        val e = WatchEntry("series:1", "series", "1", "mp4", "Ep", null, positionMs = 45_000, durationMs = 90_000, season = "2", episodeNum = 5)
        assertEquals(0.5f, e.progress, 0f)
        assertEquals("T2 · E5", e.seasonEpisode)
        assertEquals(1f, e.copy(positionMs = 100_000).progress, 0f)
        assertEquals(0f, e.copy(durationMs = 0).progress, 0f)
        assertNull(e.copy(episodeNum = null).seasonEpisode)
    }

    @Test fun diacriticsStripAccents() {
        // DIACRITICS removes the combining marks that NFD splits off accented letters.
        val plain = KidsKt.getDIACRITICS().replace(java.text.Normalizer.normalize("Desenhos Animação", java.text.Normalizer.Form.NFD), "")
        assertEquals("Desenhos Animacao", plain)
    }
}
