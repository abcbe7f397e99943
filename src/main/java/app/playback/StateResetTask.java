/*
 * Clears one state and moves focus. Whatever the kind, run sets state to null and then requests
 * focus on the stored FocusHandle.
 */
package app.playback;

import util.Focus;

import androidx.compose.runtime.MutableState;

import kotlin.Unit;

import kotlin.ResultKt;
import androidx.compose.ui.focus.FocusRequester;
import kotlin.jvm.functions.Function0;

public final class StateResetTask implements Function0 {
    public final int kind;
    public final MutableState state;
    public final FocusRequester closeable;

    public StateResetTask(MutableState state, FocusRequester closeable, int kind) {
        this.kind = kind;
        this.state = state;
        this.closeable = closeable;
    }

    @Override
    public final Object invoke() {
        // All three branches are identical, so kind does not change the outcome.
        switch (this.kind) {
            case 0: {
                FocusRequester target = this.closeable;
                // The state is cleared before the focus request, so it stays cleared even if the
                // request throws.
                this.state.setValue((Object)null);

                // A failed focus request is recorded in ErrorLog and not rethrown, and run still
                // returns A5.p_2.a.
                try {
                    Focus.request(target);
                } catch (Throwable t) {
                    ResultKt.createFailure(t);
                }

                return Unit.INSTANCE;
            }
            case 1: {
                FocusRequester target = this.closeable;
                this.state.setValue((Object)null);

                try {
                    Focus.request(target);
                } catch (Throwable t) {
                    ResultKt.createFailure(t);
                }

                return Unit.INSTANCE;
            }
            default: {
                FocusRequester target = this.closeable;
                this.state.setValue((Object)null);

                try {
                    Focus.request(target);
                } catch (Throwable t) {
                    ResultKt.createFailure(t);
                }

                return Unit.INSTANCE;
            }
        }
    }
}
