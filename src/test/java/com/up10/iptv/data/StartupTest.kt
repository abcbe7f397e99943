package com.up10.iptv.data

import java.time.Duration
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowSystemClock

@RunWith(RobolectricTestRunner::class)
class StartupTest {
    @Test fun zapTimeAveragesTheLastSwitches() {
        val zap = ZapStats.INSTANCE
        zap.firstFrame() // no switch pending: ignored
        assertNull(zap.summary)
        for (ms in listOf(1200L, 800L, 1000L)) {
            zap.start(); ShadowSystemClock.advanceBy(Duration.ofMillis(ms)); zap.firstFrame()
        }
        zap.firstFrame() // second frame of the same switch: ignored
        assertEquals("1,0 s (média das últimas 3 trocas · última 1,0 s)", zap.summary)
        zap.start(); ShadowSystemClock.advanceBy(Duration.ofMillis(61_000)); zap.firstFrame()
        assertEquals("1,0 s (média das últimas 3 trocas · última 1,0 s)", zap.summary)
        repeat(12) { zap.start(); ShadowSystemClock.advanceBy(Duration.ofMillis(2000)); zap.firstFrame() }
        assertEquals("2,0 s (média das últimas 10 trocas · última 2,0 s)", zap.summary)
    }

    @Test fun heavyWorkWaitsUntilTheAppIsCalm() {
        val startup = Startup.INSTANCE
        val left = startup.remaining(Startup.TOP10_MS)
        assertTrue(left in 1..Startup.TOP10_MS)
        val scope = CoroutineScope(Dispatchers.Unconfined)
        val waiting = scope.launch { startup.waitCalm(Startup.TOP10_MS) }
        assertTrue(waiting.isActive)
        waiting.cancel()
        ShadowSystemClock.advanceBy(Duration.ofMillis(500))
        startup.markFirstScreen()
        val first = startup.firstScreenMs
        assertTrue(first >= 500)
        ShadowSystemClock.advanceBy(Duration.ofMillis(Startup.TOP10_MS))
        startup.markFirstScreen()
        assertEquals(first, startup.firstScreenMs)
        assertEquals(0L, startup.remaining(Startup.TOP10_MS))
        assertTrue(scope.launch { startup.waitCalm(Startup.TOP10_MS) }.isCompleted)
    }
}
