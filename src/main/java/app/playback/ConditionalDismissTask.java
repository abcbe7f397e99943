/*
 * Decides whether to close an open state or hand over to the next action.
 */
package app.playback;

import androidx.compose.runtime.MutableState;

import kotlin.Unit;

import kotlin.jvm.functions.Function0;

public final class ConditionalDismissTask implements Function0 {
    public final int kind;
    public final Function0 next;
    public final MutableState firstState;
    public final MutableState secondState;

    public ConditionalDismissTask(Function0 next, MutableState firstState, MutableState secondState, int kind) {
        this.kind = kind;
        this.next = next;
        this.firstState = firstState;
        this.secondState = secondState;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0: {
                MutableState first = this.firstState;
                // Kind 0 closes one layer per run. It closes the first flag if true, otherwise the
                // second if ListScreen.isShowing says it is shown, and it runs next only when
                // neither applies. A null first value throws on unboxing.
                if ((Boolean)first.getValue()) {
                    first.setValue(Boolean.FALSE);
                } else {
                    MutableState second = this.secondState;
                    if (ListScreen.isShowing(second)) {
                        second.setValue(Boolean.FALSE);
                    } else {
                        this.next.invoke();
                    }
                }
                return Unit.INSTANCE;
            }
            default:
                // Other kinds run next only when either state holds a non-null value. With both
                // null, the task does nothing.
                if (this.firstState.getValue() != null || this.secondState.getValue() != null) {
                    this.next.invoke();
                }
                return Unit.INSTANCE;
        }
    }
}
