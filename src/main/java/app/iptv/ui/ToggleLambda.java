/*
 * Stores a ToggleHandler, a PageState and flags for a later composable call, with kind choosing
 * which IptvActions method runs.
 */
package app.iptv.ui;

import core.Unit;
import functions.ComposeQueryAction;
import pages.PageState;
import runtime.ChangedFlags;
import R.Composer;

public final class ToggleLambda implements ComposeQueryAction {
    public final int kind;
    public final ToggleHandler action;
    public final PageState state;
    public final int flags;

    public ToggleLambda(ToggleHandler action, PageState state, int flags, int kind) {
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
                int changed = ChangedFlags.updateChangedFlags(this.flags | 1);
                IptvActions.saveSelection(this.action, this.state, composer, changed);
                return Unit.INSTANCE;
            }
            default: {
                int changed = ChangedFlags.updateChangedFlags(this.flags | 1);
                IptvActions.applyToggle(this.action, this.state, composer, changed);
                return Unit.INSTANCE;
            }
        }
    }
}
