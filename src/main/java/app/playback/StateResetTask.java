/*
 * Clears one state and moves focus. Whatever the kind, run sets state to null and then requests
 * focus on the stored FocusHandle.
 */
package app.playback;

import errors.ErrorLog;
import focus.FocusHandle;
import functions.ComposeAction;

public final class StateResetTask implements ComposeAction {
    public final int kind;
    public final R.i0_2 state;
    public final FocusHandle closeable;

    public StateResetTask(R.i0_2 state, FocusHandle closeable, int kind) {
        this.kind = kind;
        this.state = state;
        this.closeable = closeable;
    }

    @Override
    public final Object run() {
        // All three branches are identical, so kind does not change the outcome.
        switch (this.kind) {
            case 0: {
                FocusHandle target = this.closeable;
                // The state is cleared before the focus request, so it stays cleared even if the
                // request throws.
                this.state.setValue((Object)null);

                // A failed focus request is recorded in ErrorLog and not rethrown, and run still
                // returns A5.p_2.a.
                try {
                    FocusHandle.request(target);
                } catch (Throwable t) {
                    ErrorLog.record(t);
                }

                return A5.p_2.a;
            }
            case 1: {
                FocusHandle target = this.closeable;
                this.state.setValue((Object)null);

                try {
                    FocusHandle.request(target);
                } catch (Throwable t) {
                    ErrorLog.record(t);
                }

                return A5.p_2.a;
            }
            default: {
                FocusHandle target = this.closeable;
                this.state.setValue((Object)null);

                try {
                    FocusHandle.request(target);
                } catch (Throwable t) {
                    ErrorLog.record(t);
                }

                return A5.p_2.a;
            }
        }
    }
}
