/*
 * One click handler shared by many settings controls. The kind value picks which fixed value,
 * toggle or helper call is applied to the single state holder. b() always returns the same unit
 * value.
 */
package app.settings.ui;

import androidx.compose.runtime.MutableState;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class SetStateAction implements Function0<Unit> {

    public final int kind;
    public final MutableState state;

    public SetStateAction(int kind, MutableState state) {
        this.kind = kind;
        this.state = state;
    }

    public final Unit invoke() {
        Unit unit = Unit.INSTANCE;

        // Kinds 0, 1, 8, 9, 12 and 13 write true; kinds 7, 10 and 11 write false. Kind 2 and any
        // unlisted kind write null, and kinds 3 and 4 write the two text values.
        switch (this.kind) {
            case 0:
                this.state.setValue(true);
                break;
            case 1:
                this.state.setValue(true);
                break;
            case 2:
                this.state.setValue(null);
                break;
            case 3:
                this.state.setValue("movie");
                break;
            case 4:
                this.state.setValue("episode");
                break;
            case 5:
                // Kind 5 flips the current value, so the state must hold a Boolean; a null would
                // fail on unboxing.
                boolean current = (Boolean) this.state.getValue();
                MutableState state = this.state;
                state.setValue(!current);
                break;
            case 6:
                // Kind 6 delegates to setBooleanState with false instead of writing the state
                // directly.
                SettingsComponents.setBooleanState(this.state, false);
                break;
            case 7:
                this.state.setValue(false);
                break;
            case 8:
                this.state.setValue(true);
                break;
            case 9:
                this.state.setValue(true);
                break;
            case 10:
                this.state.setValue(false);
                break;
            case 11:
                this.state.setValue(false);
                break;
            case 12:
                this.state.setValue(true);
                break;
            case 13:
                this.state.setValue(true);
                break;
            default:
                this.state.setValue(null);
                break;
        }

        return unit;
    }
}
