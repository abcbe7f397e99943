/*
 * Checks zap timing and startup pacing on the Robolectric clock. ZapStats averages the time from a
 * channel switch to its first frame over recent switches. Startup reports how long heavy work must
 * still wait, and waitCalm suspends while time remains.
 */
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
        // Switches of 1 200, 800 and 1 000 ms average 1,0 s, and the summary uses a comma as the
        // decimal mark.
        for (ms in listOf(1200L, 800L, 1000L)) {
            zap.start(); ShadowSystemClock.advanceBy(Duration.ofMillis(ms)); zap.firstFrame()
        }
        zap.firstFrame() // second frame of the same switch: ignored
        assertEquals("1,0 s (média das últimas 3 trocas · última 1,0 s)", zap.summary)
        // A 61 s switch is discarded, so the average and the last value stay as before.
        zap.start(); ShadowSystemClock.advanceBy(Duration.ofMillis(61_000)); zap.firstFrame()
        assertEquals("1,0 s (média das últimas 3 trocas · última 1,0 s)", zap.summary)
        // Twelve 2 s switches fill the window, which keeps only the last ten, so the average is
        // 2,0 s.
        repeat(12) { zap.start(); ShadowSystemClock.advanceBy(Duration.ofMillis(2000)); zap.firstFrame() }
        assertEquals("2,0 s (média das últimas 10 trocas · última 2,0 s)", zap.summary)
    }

    @Test fun heavyWorkWaitsUntilTheAppIsCalm() {
        val startup = Startup.INSTANCE
        // The app may have opened earlier in this run: measure the deadline from its age now.
        val far = 1_000_000_000L
        val deadline = far - startup.remaining(far) + Startup.TOP10_MS
        assertEquals(Startup.TOP10_MS, startup.remaining(deadline))
        val scope = CoroutineScope(Dispatchers.Unconfined)
        // Unconfined runs waitCalm at once. It is still active because time remains, and it is
        // cancelled so it does not linger.
        val waiting = scope.launch { startup.waitCalm(deadline) }
        assertTrue(waiting.isActive)
        waiting.cancel()
        ShadowSystemClock.advanceBy(Duration.ofMillis(500))
        startup.markFirstScreen()
        val first = startup.firstScreenMs
        assertTrue(first > 0)
        ShadowSystemClock.advanceBy(Duration.ofMillis(Startup.TOP10_MS))
        // A second mark leaves the first-screen time unchanged.
        startup.markFirstScreen()
        assertEquals(first, startup.firstScreenMs)
        // After TOP10_MS more has passed nothing remains, so waitCalm returns without suspending
        // and the launched job is already complete.
        assertEquals(0L, startup.remaining(deadline))
        assertTrue(scope.launch { startup.waitCalm(deadline) }.isCompleted)
    }
}
