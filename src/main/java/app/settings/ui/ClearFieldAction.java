/*
 * Click handler for a text field. Kind 0 confirms the current text, and any other kind clears it.
 * Both report the resulting text to the callback and then set flagState to false.
 */
package app.settings.ui;

import androidx.compose.runtime.MutableState;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class ClearFieldAction implements Function0<Unit> {
    public final Function1 callback;
    public final MutableState textState;
    public final MutableState flagState;
    public final int kind;

    public ClearFieldAction(Function1 callback, MutableState textState, MutableState flagState, int kind) {
        this.kind = kind;
        this.callback = callback;
        this.textState = textState;
        this.flagState = flagState;
    }

    public final Unit invoke() {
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
        return Unit.INSTANCE;
    }
}
