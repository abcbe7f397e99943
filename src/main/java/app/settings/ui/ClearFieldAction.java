/*
 * Click handler for a text field. Kind 0 confirms the current text, and any other kind clears it.
 * Both report the resulting text to the callback and then set flagState to false.
 */
package app.settings.ui;

import R.i0_2;

import A5.p_2;

public final class ClearFieldAction implements N5.a {
    public final N5.c_2 callback;
    public final i0_2 textState;
    public final i0_2 flagState;
    public final int kind;

    public ClearFieldAction(N5.c_2 callback, i0_2 textState, i0_2 flagState, int kind) {
        this.kind = kind;
        this.callback = callback;
        this.textState = textState;
        this.flagState = flagState;
    }

    public final Object b() {
        switch (this.kind) {
            case 0: {
                String current = (String) this.textState.getValue();
                callback.invoke(current);
                this.flagState.setValue(false);
                break;
            }
            default: {
                // The text state is emptied before the callback runs, so the callback and the
                // state agree on the empty value.
                String empty = "";
                this.textState.setValue(empty);
                callback.invoke(empty);
                this.flagState.setValue(false);
                break;
            }
        }
        return p_2.a;
    }
}
