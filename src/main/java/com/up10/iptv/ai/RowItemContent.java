/*
 * One row of the AI screen's results, as the lazy list's item content in its compiled form
 * (scope, index, composer, changed): the row of the item at that index (AiScreenKt.ResultRow).
 */
package com.up10.iptv.ai;

import androidx.compose.foundation.lazy.LazyItemScope;
import androidx.compose.runtime.Composer;

import java.util.ArrayList;

import kotlin.Unit;
import kotlin.jvm.functions.Function4;

public final class RowItemContent implements Function4<LazyItemScope, Integer, Composer, Integer, Unit> {
    public final ArrayList<?> items;
    public final boolean active;

    public RowItemContent(ArrayList<?> items, boolean active) {
        this.items = items;
        this.active = active;
    }

    @Override
    public Unit invoke(LazyItemScope scope, Integer index, Composer composer, Integer changed) {
        AiScreenKt.ResultRow(items.get(index), active, composer, 0);
        return Unit.INSTANCE;
    }
}
