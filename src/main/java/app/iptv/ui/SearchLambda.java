/*
 * Captures the fourteen arguments of a search call so it can be run later as a two-argument
 * callback. invoke takes the Composer from its first argument, derives two flag values from
 * columns and offset, and forwards the rest to IptvActions.runSearch together with limit.
 */
package app.iptv.ui;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import androidx.compose.foundation.lazy.LazyListState;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.runtime.Composer;
import uistate.OptionsState;

public final class SearchLambda implements Function2 {
    public final String channelId;
    public final Function1 onSelect;
    public final String query;
    public final LazyListState listState;
    public final String category;
    public final int pageSize;
    public final int position;
    public final boolean enabled;
    public final OptionsState filterState;
    public final Function1 onError;
    public final Function0 onDismiss;
    public final int columns;
    public final int offset;
    public final int limit;

    public SearchLambda(String channelId, Function1 onSelect, String query, LazyListState listState,
                        String category, int pageSize, int position, boolean enabled,
                        OptionsState filterState, Function1 onError, Function0 onDismiss,
                        int columns, int offset, int limit) {
        this.channelId = channelId;
        this.onSelect = onSelect;
        this.query = query;
        this.listState = listState;
        this.category = category;
        this.pageSize = pageSize;
        this.position = position;
        this.enabled = enabled;
        this.filterState = filterState;
        this.onError = onError;
        this.onDismiss = onDismiss;
        this.columns = columns;
        this.offset = offset;
        this.limit = limit;
    }

    @Override
    public final Object invoke(Object a, Object b) {
        // a must be a Composer and b an Integer. The value of b is not used, but a null b throws
        // NullPointerException at the getClass call, and a non-Integer throws ClassCastException.
        Composer composer = (Composer) a;
        ((Integer) b).getClass();
        // The low bit is forced on before the update, so columns 6 is sent as 7 and columns 7
        // stays 7.
        int changed = RecomposeScopeImplKt.updateChangedFlags(columns | 1);
        int changedResults = RecomposeScopeImplKt.updateChangedFlags(offset);
        // columns and offset reach runSearch only through changed and changedResults. The Composer
        // is placed before them, right after onDismiss.
        IptvActions.runSearch(this.channelId, this.onSelect, this.query, this.listState, this.category, this.pageSize, this.position, this.enabled, this.filterState, this.onError, this.onDismiss, composer, changed, changedResults, this.limit);
        return Unit.INSTANCE;
    }
}
