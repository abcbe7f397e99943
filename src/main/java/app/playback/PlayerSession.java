/*
 * Static holders shared across the player screen: the player view, a j0.c_2 controller, the source
 * URL, an R.q0_2 state created with null, the registered playback listener and a retry count.
 */
package app.playback;

import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.SnapshotStateKt;
import androidx.compose.ui.geometry.Rect;
import androidx.media3.ui.PlayerView;

import media.PlaybackEvents;
import media.PlaybackListener;

public abstract class PlayerSession {
    public static PlayerView playerView;
    public static Rect controller;
    public static String sourceUrl;
    public static final MutableState playbackState = SnapshotStateKt.mutableStateOf(null, SnapshotStateKt.structuralEqualityPolicy());

    public static PlaybackListener monitor;

    /**
     * Unregisters the monitor from PlaybackEvents only when one is set, then always nulls the
     * field, so a second call only repeats the clear.
     */
    public static void releaseMonitor() {
        PlaybackListener monitor = PlayerSession.monitor;
        if (monitor != null) {
            PlaybackEvents.INSTANCE.unregister(monitor);
        }
        PlayerSession.monitor = null;
    }

    public static Integer retryCount;
}
