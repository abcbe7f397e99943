/*
 * Checks three shared stores: query filtering of movie and series sections after a login, the
 * cache of channel frames, and the per-channel signal memory kept in preferences.
 */
package com.up10.iptv.data

import android.graphics.Bitmap
import com.up10.iptv.IptvApp
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.StubServer

@RunWith(RobolectricTestRunner::class)
class LambdaGroupsTest {
    @Test fun repositorySectionsGoThroughTheGroups() = runBlocking<Unit> {
        val repo = IptvApp.repository
        repo.login(StubServer.start(), "demo", "1234").getOrThrow()
        // FUGA in capitals matches movie 202, and only the all section and category 11 remain.
        val movies = repo.movieSectionsRaw("FUGA")
        assertEquals(listOf(202), movies[0].items.map { it.streamId })
        assertEquals(listOf("all", "11"), movies.map { it.category.id })
        assertEquals(listOf(301), repo.seriesSectionsRaw("alta")[0].items.map { it.seriesId })
        // A query with no match still returns the all section, empty.
        assertEquals(emptyList<SeriesItem>(), repo.seriesSectionsRaw("nada")[0].items)
    }

    @Test fun channelFramesKeepTheTwelveLatest() {
        val frame = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)
        // Thirteen puts into a cache that keeps twelve push out the oldest, id 1.
        for (id in 1..13) ChannelFrames.put(id, frame)
        assertNull(ChannelFrames[1])
        assertEquals(frame, ChannelFrames[13])
    }

    @Test fun signalMemoryKeepsManualAndWorkingForSixHours() {
        val m = SignalMemory.INSTANCE
        m.setWorking(7, 2)
        assertEquals(2, m.working(7))
        // Setting a manual choice clears the working one, as the next assertion shows.
        m.setManual(7, 3)
        assertEquals(3, m.manual(7))
        assertNull(m.working(7))
        m.setWorking(7, 1)
        // Moving the working entry's timestamp back six hours makes it expire.
        SignalMemory.preferences().edit().putLong("wt7", System.currentTimeMillis() - 6 * 3_600_000L).apply()
        assertNull(m.working(7))
        m.setManual(7, null)
        assertNull(m.manual(7))
    }
}
