/*
 * Takes an elapsed-realtime reference when the class initializes and measures everything against
 * it. markFirstScreen records the first-screen delay once. remaining and waitCalm let callers hold
 * back work until an age such as TOP10_MS, HERO_VIDEO_MS or EXTERNAL_EPG_MS has passed. memoryMb
 * samples process memory and does not depend on the reference.
 */
package com.up10.iptv.data;

import kotlinx.coroutines.DelayKt;

import android.os.Debug;
import android.os.SystemClock;

import kotlin.ResultKt;

/**
 * Telemetria da partida: mede quanto o primeiro quadro leva e calcula quanto
 * falta para o app completar um prazo desde que abriu, para adiar tarefas que
 * competem com a tela.
 */
public final class Startup {
    public static final long EXTERNAL_EPG_MS = 45_000L;
    public static final long HERO_VIDEO_MS = 15_000L;
    public  static final Startup INSTANCE;
    public static final long TOP10_MS = 8_000L;
    private static long firstScreenMs;
    private static final long openedAt;
    public static final int $stable;

    static {
        Startup startup = new Startup();
        INSTANCE = startup;
        // The start time is taken when Startup is first initialized. All measurements are relative
        // to that moment and not to the start of the process.
        openedAt = SystemClock.elapsedRealtime();
        $stable = 8;
    }

    private Startup() {
    }

    public final long getFirstScreenMs() {
        return firstScreenMs;
    }

    public final void markFirstScreen() {
        // Only the first call counts, and later calls keep the stored value. A measured delay of
        // exactly 0 ms would let a later call overwrite it.
        if (firstScreenMs == 0) {
            firstScreenMs = SystemClock.elapsedRealtime() - openedAt;
        }
    }

    /** Memória do app (PSS total) em MB; 0 se a leitura falhar. */
    public final int memoryMb() {
        Object obj;
        try {
            Debug.MemoryInfo memoryInfo = new Debug.MemoryInfo();
            Debug.getMemoryInfo(memoryInfo);
            // getTotalPss reports kilobytes, and integer division by 1024 gives whole megabytes.
            // For example, 153600 KB becomes 150 MB.
            obj = memoryInfo.getTotalPss() / 1024;
        } catch (Throwable th) {
            obj = ResultKt.createFailure(th);
        }
        // When the catch branch leaves an A5.k_2 in obj, it becomes 0, so the cast to Number below
        // succeeds.
        if (obj instanceof kotlin.Result.Failure) {
            obj = 0;
        }
        return ((Number) obj).intValue();
    }

    /** Quanto falta para completar [timeoutMs] desde a abertura do app (0 = já pode). */
    public final long remaining(long timeoutMs) {
        // Example: with timeoutMs 8000 and 3000 ms since opening, 8000 − 3000 = 5000 ms are left.
        // Once the deadline has passed, the difference is negative and P5.a.n with 0 decides the
        // result.
        return kotlin.ranges.RangesKt.coerceAtLeast(timeoutMs - (SystemClock.elapsedRealtime() - openedAt), 0L);
    }

    /** Espera, se preciso, até o app completar [timeoutMs] desde a abertura. */
    public final Object waitCalm(long timeoutMs, kotlin.coroutines.Continuation<? super kotlin.Unit> continuation) {
        kotlin.Unit unit = kotlin.Unit.INSTANCE;
        long remainingMs = remaining(timeoutMs);
        // When nothing remains, the method returns unit at once without suspending.
        if (remainingMs <= 0) {
            return unit;
        }
        Object result = DelayKt.delay(remainingMs, continuation);
        // If B_2.i returns the COROUTINE_SUSPENDED marker, it is passed up so the caller suspends.
        // Otherwise the delay has already finished and unit is returned.
        return result == kotlin.coroutines.intrinsics.IntrinsicsKt.getCOROUTINE_SUSPENDED() ? result : unit;
    }
}
