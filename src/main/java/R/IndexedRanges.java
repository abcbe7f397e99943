/*
 * Lays sized items end to end and indexes them by key, mapping each key to the item's position,
 * starting offset and size. The constructor computes offsets as a running sum and rejects a
 * negative start. shiftOffsets later resizes one item and moves every entry at or after it by the
 * difference. Entries are mutated in place, so references taken earlier see the new values.
 */
package R;

import java.util.ArrayList;

import com.up10.iptv.ai.DispatchTask;

public final class IndexedRanges {
    public final ArrayList items;
    public final int start;
    public final hashing.MutableIntKeyMap index;
    public final core.LazyValue lazyValue;
    public final ArrayList offsets;
    public int cursor;

    public IndexedRanges(int start, ArrayList items) {
        this.items = items;
        this.start = start;
        // A negative start makes failArgument throw IllegalArgumentException before anything is
        // built.
        if (start < 0) {
            Preconditions.failArgument("Invalid start index");
        }
        this.offsets = new ArrayList();
        hashing.MutableIntKeyMap map = new hashing.MutableIntKeyMap();
        int size = items.size();
        // Offsets are a running sum: sizes 3, 2 and 4 give offsets 0, 3 and 5.
        int offset = 0;
        for (int position = 0; position < size; position++) {
            RangeItem item = (RangeItem) this.items.get(position);
            map.put(item.key, new RangeEntry(position, offset, item.size));
            offset += item.size;
        }
        this.index = map;
        this.lazyValue = lazyinit.LazyFactory.create(new DispatchTask(this, 4));
    }

    /**
     * Returns false and changes nothing for an unknown key. Otherwise it records the new size and
     * returns true, even when the size did not change.
     */
    public final boolean shiftOffsets(int key, int newSize) {
        hashing.IntKeyMap map = this.index;
        RangeEntry entry = (RangeEntry) map.get(key);
        if (entry != null) {
            int offset = entry.offset;
            // Example: with offsets 0, 3 and 5, resizing the first item from 3 to 5 gives delta 2,
            // so the other entries move to 5 and 7.
            int delta = newSize - entry.size;
            entry.size = newSize;
            if (delta != 0) {
                Object[] values = map.values;
                long[] metadata = map.metadata;
                int lastGroup = metadata.length - 2;
                if (lastGroup >= 0) {
                    int group = 0;
                    // Walk the control-byte groups and visit every occupied slot.
                    while (true) {
                        long word = metadata[group];
                        if ((((~word) << 7) & word & (-9187201950435737472L)) != -9187201950435737472L) {
                            // For groups before the last, the shift yields 0 and all 8 slots are
                            // visited. On the last group it yields 1, so only 7 slots are visited
                            // and the loop then breaks.
                            int slots = 8 - ((~(group - lastGroup)) >>> 31);
                            for (int slot = 0; slot < slots; slot++) {
                                // The word's low byte describes the current slot, and a value
                                // below 128 marks it occupied. The shift by 8 at the end steps to
                                // the next slot.
                                if ((255 & word) < 128) {
                                    RangeEntry other = (RangeEntry) values[(group << 3) + slot];
                                    int shifted;
                                    // Only entries starting at or after the resized one move. The
                                    // resized entry is skipped, and a shift that would make an
                                    // offset negative leaves that entry unchanged.
                                    if (other.offset >= offset && !other.equals(entry) && (shifted = other.offset + delta) >= 0) {
                                        other.offset = shifted;
                                    }
                                }
                                word >>= 8;
                            }
                            if (slots != 8) {
                                break;
                            }
                        }
                        if (group == lastGroup) {
                            break;
                        }
                        group++;
                    }
                }
            }
            return true;
        }
        return false;
    }
}
