/*
 * Builds a table from Lifecycle.Event ordinal to a case number. ON_STOP maps to 1, ON_START to 2,
 * and every other event stays 0.
 */
package app.playback;

import androidx.lifecycle.Lifecycle;

public abstract class WhenMappings {
    public static final int[] $SwitchMap$androidx$lifecycle$Lifecycle$Event;

    static {
        int[] map = new int[Lifecycle.Event.values().length];
        // A missing constant leaves its entry at 0 instead of failing class setup.
        try {
            map[Lifecycle.Event.ON_STOP.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            map[Lifecycle.Event.ON_START.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
        $SwitchMap$androidx$lifecycle$Lifecycle$Event = map;
    }
}
