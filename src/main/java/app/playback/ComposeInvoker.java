/*
 * Binds the arguments of one PanelUi.Panel call, to be made later with a composer as p1; p2 is
 * ignored.
 */
package app.playback;

import focus.FocusHandle;
import functions.ComposeContent;
import functions.ComposeQueryAction;
import panels.PanelUi;

public final class ComposeInvoker implements ComposeQueryAction {
    public final PanelController controller;
    public final boolean flagA;
    public final boolean flagB;
    public final ComposeContent formatter;
    public final FocusHandle closeable;
    public final ComposeContent labelFormatter;
    public final int flags;

    /**
     * All fields are final, so every call on the same instance passes the same values.
     */
    public ComposeInvoker(PanelController controller, boolean flagA, boolean flagB, ComposeContent formatter, FocusHandle closeable, ComposeContent labelFormatter, int flags) {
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
        R.s_2 composer = (R.s_2)p1;
        // Bit 0 is set before updateFlags, so 8 becomes 9.
        int changed = R.RuntimeHelpers.updateFlags(this.flags | 1);
        PanelController controller = this.controller;
        FocusHandle closeable = this.closeable;
        ComposeContent labelFormatter = this.labelFormatter;
        // Arguments keep the constructor's order, with the composer and the updated flags added at
        // the end.
        PanelUi.Panel(controller, this.flagA, this.flagB, this.formatter, closeable, labelFormatter, composer, changed);
        return A5.p_2.a;
    }
}
