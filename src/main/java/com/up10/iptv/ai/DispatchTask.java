/*
 * An action whose kind selects its work. Kinds 0 to 3 each run the target as an Action and return
 * Unit. Any other kind treats the target as IndexedRanges and returns a RangeIndex built from a
 * SlotMap of its items.
 */
package com.up10.iptv.ai;

import base.Unit;
import functions.Action;
import grouping.RangeIndex;
import markers.MappedMarker;
import markers.MutableListMarker;
import R.IndexedRanges;
import runtime.JoinedKey;
import runtime.RangeItem;
import slots.EmptyArrays;
import slots.SlotList;
import slots.SlotMap;

import java.util.ArrayList;
import java.util.List;

public final class DispatchTask implements Action {
    public final int kind;
    public final Object target;

    public DispatchTask(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final Object run() {
        switch (kind) {
            case 0:
                ((Action) target).run();
                return Unit.INSTANCE;
            case 1:
                ((Action) target).run();
                return Unit.INSTANCE;
            case 2:
                ((Action) target).run();
                return Unit.INSTANCE;
            case 3:
                ((Action) target).run();
                return Unit.INSTANCE;
            default:
                // Groups the items by key; items sharing a key are gathered into one list.
                IndexedRanges indexedRanges = (IndexedRanges) target;
                int size = indexedRanges.items.size();
                SlotMap slotMap = new SlotMap(size);
                ArrayList entries = indexedRanges.items;
                int count = entries.size();
                for (int i = 0; i < count; i++) {
                    RangeItem item = (RangeItem) entries.get(i);
                    Object value = item;
                    Object data = item.data;
                    int itemKey = item.key;
                    Object key;
                    // An item that has data is keyed by a JoinedKey made from its integer key and
                    // its data. An item without data uses its boxed integer key alone.
                    if (data != null) {
                        key = new JoinedKey(itemKey, item.data);
                    } else {
                        key = itemKey;
                    }
                    // A negative findIndex means the key is absent, and ~index then recovers the
                    // free slot. For example, a result of -3 gives slot 2. A non-negative result
                    // is the existing slot.
                    int index = slotMap.findIndex(key);
                    boolean absent = index < 0;
                    Object existing = null;
                    if (!absent) {
                        existing = slotMap.values[index];
                    }
                    if (existing instanceof List && existing instanceof MappedMarker) {
                        boolean mutable = existing instanceof MutableListMarker;
                    }
                    // The first item for a key is stored on its own. A second item turns the entry
                    // into a two-element SlotList, and later items are appended: A, then [A, B],
                    // then [A, B, C].
                    if (existing != null) {
                        if (existing instanceof SlotList) {
                            SlotList list = (SlotList) existing;
                            list.add(value);
                            value = list;
                        } else {
                            Object[] empty = EmptyArrays.OBJECTS;
                            SlotList list = new SlotList(2);
                            list.add(existing);
                            list.add(value);
                            value = list;
                        }
                    }
                    if (absent) {
                        int slot = ~index;
                        slotMap.keys[slot] = key;
                        slotMap.values[slot] = value;
                    } else {
                        slotMap.values[index] = value;
                    }
                }
                return new RangeIndex(slotMap);
        }
    }
}
