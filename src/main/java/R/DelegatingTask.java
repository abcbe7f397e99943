/*
 * Action that returns the current value of its ViewModelState for every kind other than 0. The
 * two-argument constructor always creates kind 0.
 */
package R;

import androidx.compose.runtime.MovableContentStateReference;
import kotlin.jvm.functions.Function0;

public final class DelegatingTask implements Function0 {
    public final int kind;
    public final ViewModelState source;

    public DelegatingTask(int kind, ViewModelState viewModelState) {
        this.kind = kind;
        this.source = viewModelState;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                throw null;
            case 1:
                return this.source.currentValue();
            // Every kind above 1 behaves like kind 1.
            default:
                return this.source.currentValue();
        }
    }

    public DelegatingTask(ViewModelState viewModelState, MovableContentStateReference reference) {
        this.kind = 0;
        this.source = viewModelState;
    }
}
