/*
 * Builds a label for a number of minutes: the added minutes and the resulting clock time, worded
 * for adding or for extending.
 */
package app.playback;

import kotlin.jvm.functions.Function1;
import util.TimeFormat;

public final class SeekLabelFormatter implements Function1 {
    public final boolean isAdd;
    public final long offsetMs;

    public SeekLabelFormatter(long offsetMs, boolean isAdd) {
        this.isAdd = isAdd;
        this.offsetMs = offsetMs;
    }

    @Override
    public final Object invoke(Object p1) {
        int min = (Integer)p1;
        boolean isAdd = this.isAdd;
        long offsetMs = this.offsetMs;
        // Widening to long first keeps large counts exact. For example, 15 min adds 900000 ms to
        // offsetMs, while 35792 min would overflow an int multiply.
        return isAdd ? "+" + min + " min · até " + TimeFormat.clock((long)min * 60000L + offsetMs)
                : "Estender +" + min + " min · termina " + TimeFormat.clock((long)min * 60000L + offsetMs);
    }
}
