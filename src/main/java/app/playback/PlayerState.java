/*
 * Playback state shared through static fields: loading, error and message boxes, the last seek
 * time and URL, a history list and the current job.
 */
package app.playback;

import coroutines.JobHandle;

import java.util.ArrayList;

public abstract class PlayerState {
    public static final R.StateBox loadingState = R.RuntimeHelpers.newState(Boolean.FALSE);
    public static final R.StateBox errorState = R.RuntimeHelpers.newState((Object)null);
    public static final R.StateBox messageState = R.RuntimeHelpers.newState((Object)null);
    public static long lastSeekTime;
    public static final ArrayList history = new ArrayList();
    public static String lastUrl = "";
    public static JobHandle currentJob;

    /**
     * Unboxes the stored Boolean. It starts as FALSE, but a null stored later would throw
     * NullPointerException here.
     */
    public static boolean isLoading() {
        return (Boolean)loadingState.getValue();
    }
}
