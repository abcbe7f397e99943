/*
 * Binds every argument of a ListScreen.ItemList call, to be made later with a composer as p1; p2
 * is ignored.
 */
package app.playback;

import kotlin.Unit;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import java.util.List;

public final class PlayerOverlayInvoker implements Function2 {
    public final List items;
    public final int index;
    public final int count;
    public final Function1 onItem;
    public final Function2 onStart;
    public final Function2 onEnd;
    public final Function1 onError;
    public final Function0 onDone;
    public final int flags;

    /**
     * Nothing here calls the callbacks; they are only handed to ItemList.
     */
    public PlayerOverlayInvoker(List items, int index, int count, Function1 onItem, Function2 onStart, Function2 onEnd, Function1 onError, Function0 onDone, int flags) {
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
        Composer c = (Composer)p1;
        int changed = RecomposeScopeImplKt.updateChangedFlags(this.flags | 1);
        // items, index, count and the five callbacks are passed unchanged in constructor order.
        // They are followed by the composer and flags with bit 0 set, so 10 becomes 11.
        ListScreen.ItemList(this.items, this.index, this.count, this.onItem, this.onStart, this.onEnd, this.onError, this.onDone, c, changed);
        return Unit.INSTANCE;
    }
}
