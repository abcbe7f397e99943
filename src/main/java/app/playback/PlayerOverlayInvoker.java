/*
 * Binds every argument of a ListScreen.ItemList call, to be made later with a composer as p1; p2
 * is ignored.
 */
package app.playback;

import functions.ComposeAction;
import functions.ComposeContent;
import functions.ComposeQueryAction;

import java.util.List;

public final class PlayerOverlayInvoker implements ComposeQueryAction {
    public final List items;
    public final int index;
    public final int count;
    public final ComposeContent onItem;
    public final ComposeQueryAction onStart;
    public final ComposeQueryAction onEnd;
    public final ComposeContent onError;
    public final ComposeAction onDone;
    public final int flags;

    /**
     * Nothing here calls the callbacks; they are only handed to ItemList.
     */
    public PlayerOverlayInvoker(List items, int index, int count, ComposeContent onItem, ComposeQueryAction onStart, ComposeQueryAction onEnd, ComposeContent onError, ComposeAction onDone, int flags) {
        this.items = items;
        this.index = index;
        this.count = count;
        this.onItem = onItem;
        this.onStart = onStart;
        this.onEnd = onEnd;
        this.onError = onError;
        this.onDone = onDone;
        this.flags = flags;
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        R.s_2 c = (R.s_2)p1;
        int changed = R.RuntimeHelpers.updateFlags(this.flags | 1);
        // items, index, count and the five callbacks are passed unchanged in constructor order.
        // They are followed by the composer and flags with bit 0 set, so 10 becomes 11.
        ListScreen.ItemList(this.items, this.index, this.count, this.onItem, this.onStart, this.onEnd, this.onError, this.onDone, c, changed);
        return A5.p_2.a;
    }
}
