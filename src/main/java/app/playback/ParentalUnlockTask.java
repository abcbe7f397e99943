/*
 * Completes a parental unlock. It marks the shared Parental instance unlocked, clears the prompt
 * state, selects the chosen item through ListScreen.selectItem, then returns focus to the stored
 * handle.
 */
package app.playback;

import util.Focus;

import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.State;

import kotlin.Unit;

import com.up10.iptv.data.Parental;
import kotlinx.coroutines.CoroutineScope;
import kotlin.ResultKt;
import androidx.compose.ui.focus.FocusRequester;
import kotlin.jvm.functions.Function0;
import scroll.ScrollTarget;

import java.util.List;

public final class ParentalUnlockTask implements Function0 {
    public final int kind;
    public final MutableState state;
    public final List items;
    public final CoroutineScope scope;
    public final State onSuccess;
    public final MutableState pendingState;
    public final int index;
    public final State onFailure;
    public final ScrollTarget request;
    public final FocusRequester closeable;

    public ParentalUnlockTask(int kind, MutableState state, List items, CoroutineScope scope, State onSuccess, MutableState pendingState, int index, State onFailure, ScrollTarget request, FocusRequester closeable) {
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
    public final Object invoke() {
        FocusRequester c = this.closeable;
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
            Focus.request(c);
        } catch (Throwable t) {
            ResultKt.createFailure(t);
        }

        return Unit.INSTANCE;
    }
}
