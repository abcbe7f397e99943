/*
 * Completes a parental unlock. It marks the shared Parental instance unlocked, clears the prompt
 * state, selects the chosen item through ListScreen.selectItem, then returns focus to the stored
 * handle.
 */
package app.playback;

import com.up10.iptv.data.Parental;
import coroutines.TaskScope;
import errors.ErrorLog;
import focus.FocusHandle;
import functions.ComposeAction;
import scroll.ScrollTarget;

import java.util.List;

public final class ParentalUnlockTask implements ComposeAction {
    public final int kind;
    public final R.i0_2 state;
    public final List items;
    public final TaskScope scope;
    public final R.ValueBox onSuccess;
    public final R.i0_2 pendingState;
    public final int index;
    public final R.ValueBox onFailure;
    public final ScrollTarget request;
    public final FocusHandle closeable;

    public ParentalUnlockTask(int kind, R.i0_2 state, List items, TaskScope scope, R.ValueBox onSuccess, R.i0_2 pendingState, int index, R.ValueBox onFailure, ScrollTarget request, FocusHandle closeable) {
        this.kind = kind;
        this.state = state;
        this.items = items;
        this.scope = scope;
        this.onSuccess = onSuccess;
        this.pendingState = pendingState;
        this.index = index;
        this.onFailure = onFailure;
        this.request = request;
        this.closeable = closeable;
    }

    @Override
    public final Object run() {
        FocusHandle c = this.closeable;
        // Unlocked is set first, so it is already true when selectItem runs. Nothing here sets it
        // back.
        Parental.INSTANCE.setUnlocked(true);
        this.state.setValue((Object)null);
        ScrollTarget request = this.request;
        int kind = this.kind;
        // All stored values are passed unchanged, with kind as the last argument.
        ListScreen.selectItem(this.items, this.scope, this.onSuccess, this.pendingState, this.index, this.onFailure, request, kind);

        // A failed focus request is recorded and not rethrown. The selection has already happened
        // by then.
        try {
            FocusHandle.request(c);
        } catch (Throwable t) {
            ErrorLog.record(t);
        }

        return A5.p_2.a;
    }
}
