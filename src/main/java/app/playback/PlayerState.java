/*
 * Playback state shared through static fields: loading, error and message boxes, the last seek
 * time and URL, a history list and the current job.
 */
package app.playback;

import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.SnapshotStateKt;
import kotlinx.coroutines.Job;

import java.util.ArrayList;

public abstract class PlayerState {
    public static final MutableState loadingState = SnapshotStateKt.mutableStateOf(Boolean.FALSE, SnapshotStateKt.structuralEqualityPolicy());
    public static final MutableState errorState = SnapshotStateKt.mutableStateOf((Object)null, SnapshotStateKt.structuralEqualityPolicy());
    public static final MutableState messageState = SnapshotStateKt.mutableStateOf((Object)null, SnapshotStateKt.structuralEqualityPolicy());
    public static long lastSeekTime;
    public static final ArrayList history = new ArrayList();
    public static String lastUrl = "";
    public static Job currentJob;

    /**
     * Unboxes the stored Boolean. It starts as FALSE, but a null stored later would throw
     * NullPointerException here.
     */
    public static boolean isLoading() {
        return (Boolean)loadingState.getValue();
    }
}
