/*
 * Binds the arguments of one PanelUi.Panel call, to be made later with a composer as p1; p2 is
 * ignored.
 */
package app.playback;

import kotlin.Unit;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import androidx.compose.ui.focus.FocusRequester;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import panels.PanelUi;

public final class ComposeInvoker implements Function2 {
    public final PanelController controller;
    public final boolean flagA;
    public final boolean flagB;
    public final Function1 formatter;
    public final FocusRequester closeable;
    public final Function1 labelFormatter;
    public final int flags;

    /**
     * All fields are final, so every call on the same instance passes the same values.
     */
    public ComposeInvoker(PanelController controller, boolean flagA, boolean flagB, Function1 formatter, FocusRequester closeable, Function1 labelFormatter, int flags) {
        this.controller = controller;
        this.flagA = flagA;
        this.flagB = flagB;
        this.formatter = formatter;
        this.closeable = closeable;
        this.labelFormatter = labelFormatter;
        this.flags = flags;
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        Composer composer = (Composer)p1;
        // Bit 0 is set before updateFlags, so 8 becomes 9.
        int changed = RecomposeScopeImplKt.updateChangedFlags(this.flags | 1);
        PanelController controller = this.controller;
        FocusRequester closeable = this.closeable;
        Function1 labelFormatter = this.labelFormatter;
        // Arguments keep the constructor's order, with the composer and the updated flags added at
        // the end.
        PanelUi.Panel(controller, this.flagA, this.flagB, this.formatter, closeable, labelFormatter, composer, changed);
        return Unit.INSTANCE;
    }
}
