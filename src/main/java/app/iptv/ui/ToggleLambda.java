/*
 * Stores a ToggleHandler, a PageState and flags for a later composable call, with kind choosing
 * which IptvActions method runs.
 */
package app.iptv.ui;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import androidx.compose.foundation.pager.PagerState;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.runtime.Composer;

public final class ToggleLambda implements Function2 {
    public final int kind;
    public final ToggleHandler action;
    public final PagerState state;
    public final int flags;

    public ToggleLambda(ToggleHandler action, PagerState state, int flags, int kind) {
        this.kind = kind;
        this.action = action;
        this.state = state;
        this.flags = flags;
    }

    @Override
    public final Object invoke(Object a, Object b) {
        int kind = this.kind;
        Composer composer = (Composer) a;
        ((Integer) b).intValue();
        // kind 0 runs saveSelection, and every other value, for example 1 or -1, runs applyToggle.
        // Both pass flags with its low bit set, so flags 4 is sent as 5.
        switch (kind) {
            case 0: {
                int changed = RecomposeScopeImplKt.updateChangedFlags(this.flags | 1);
                IptvActions.saveSelection(this.action, this.state, composer, changed);
                return Unit.INSTANCE;
            }
            default: {
                int changed = RecomposeScopeImplKt.updateChangedFlags(this.flags | 1);
                IptvActions.applyToggle(this.action, this.state, composer, changed);
                return Unit.INSTANCE;
            }
        }
    }
}
