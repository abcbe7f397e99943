/*
 * Times one channel switch by pairing start() with the next firstFrame(). Accepted durations go
 * into a bounded history, and a formatted average is published after each one. The summary lives
 * in summaryDelegate, created by A_2.w(null), so getSummary returns null until the first accepted
 * sample. startedAt is the only link between the two calls, and a value of zero means no switch is
 * pending.
 */
package com.up10.iptv.data;

import androidx.compose.runtime.SnapshotStateKt;
import androidx.compose.runtime.MutableState;

import android.os.SystemClock;

import java.util.Arrays;
import java.util.Iterator;

/**
 * "Tempo de zap": do início da troca de canal ([start]) até a primeira imagem
 * ([firstFrame]). Guarda as últimas 10 trocas e publica a média no resumo.
 * O marcador é consumido a cada primeira imagem e tempos fora de (0, 60 s]
 * são ignorados.
 */
public final class ZapStats {
    public  static final ZapStats INSTANCE;
    private static final MutableState summaryDelegate;
    private static final kotlin.collections.ArrayDeque last;
    private static long startedAt;
    public static final int $stable;

    static {
        ZapStats zapStats = new ZapStats();
        INSTANCE = zapStats;
        last = new kotlin.collections.ArrayDeque();
        summaryDelegate = SnapshotStateKt.mutableStateOf(null, SnapshotStateKt.structuralEqualityPolicy());
        $stable = 8;
    }

    private ZapStats() {
    }

    private final void setSummary(String str) {
        summaryDelegate.setValue(str);
    }

    public final void firstFrame() {
        // A frame with no pending start is ignored, and so is any frame after the first one of a
        // switch.
        if (startedAt == 0) {
            return;
        }
        long jElapsedRealtime = SystemClock.elapsedRealtime() - startedAt;
        // The marker is cleared before the range check, so a rejected sample also uses it up.
        startedAt = 0L;
        if (jElapsedRealtime <= 0 || jElapsedRealtime > 60000) {
            return;
        }
        kotlin.collections.ArrayDeque history = last;
        history.addLast(Long.valueOf(jElapsedRealtime));
        // Removes entries from the front while history.m is above 10. New samples go to the back,
        // so the oldest are dropped first.
        while (history.size() > 10) {
            history.removeFirst();
        }
        Iterator it = history.iterator();
        double dLongValue = 0.0d;
        int i = 0;
        while (it.hasNext()) {
            Object next = it.next();
            int i2 = i + 1;
            if (i2 < 0) {
                kotlin.collections.CollectionsKt.throwCountOverflow();
                throw null;
            }
            dLongValue += ((Number) next).longValue();
            i = i2;
        }
        // The average is in seconds. For example, 1200, 800 and 1000 ms sum to 3000; divided by 3
        // that is 1000 ms, shown as 1.0. An empty history would give NaN.
        double d = (double) (i == 0 ? Double.NaN : dLongValue / i) / 1000.0d;
        // Three values fill the pattern: the average, the current history count and the latest
        // duration in seconds. The text then passes through W5.t_2.V with '.' and ','.
        setSummary(kotlin.text.StringsKt.replace(String.format("%.1f s (média das últimas %d trocas · última %.1f s)", Arrays.copyOf(new Object[]{Double.valueOf(d), Integer.valueOf(last.size()), Double.valueOf(jElapsedRealtime / 1000.0d)}, 3)), '.', ',', false));
    }

    public final String getSummary() {
        return (String) summaryDelegate.getValue();
    }

    public final void start() {
        // Calling start again before a frame restarts the timer, so only the latest switch is
        // measured.
        startedAt = SystemClock.elapsedRealtime();
    }
}
