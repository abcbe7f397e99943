/*
 * Decides whether to close an open state or hand over to the next action.
 */
package app.playback;

import functions.ComposeAction;

public final class ConditionalDismissTask implements ComposeAction {
    public final int kind;
    public final ComposeAction next;
    public final R.i0_2 firstState;
    public final R.i0_2 secondState;

    public ConditionalDismissTask(ComposeAction next, R.i0_2 firstState, R.i0_2 secondState, int kind) {
        this.kind = kind;
        this.next = next;
        this.firstState = firstState;
        this.secondState = secondState;
    }

    @Override
    public final Object run() {
        switch (this.kind) {
            case 0: {
                R.i0_2 first = this.firstState;
                // Kind 0 closes one layer per run. It closes the first flag if true, otherwise the
                // second if ListScreen.isShowing says it is shown, and it runs next only when
                // neither applies. A null first value throws on unboxing.
                if ((Boolean)first.getValue()) {
                    first.setValue(Boolean.FALSE);
                } else {
                    R.i0_2 second = this.secondState;
                    if (ListScreen.isShowing(second)) {
                        second.setValue(Boolean.FALSE);
                    } else {
                        this.next.run();
                    }
                }
                return A5.p_2.a;
            }
            default:
                // Other kinds run next only when either state holds a non-null value. With both
                // null, the task does nothing.
                if (this.firstState.getValue() != null || this.secondState.getValue() != null) {
                    this.next.run();
                }
                return A5.p_2.a;
        }
    }
}
