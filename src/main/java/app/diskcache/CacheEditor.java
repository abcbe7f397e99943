/*
 * Read handle on a CacheEntry; closing it releases one unit of the entry's snapshot count while
 * holding the cache lock.
 */
package app.diskcache;

import W5.j_2;

import java.io.Closeable;

public final class CacheEditor implements Closeable {
    public boolean closed;
    public final CacheEntry entry;
    public final DiskLruCache cache;

    public CacheEditor(DiskLruCache cache, CacheEntry entry) {
        this.cache = cache;
        this.entry = entry;
    }

    @Override
    public void close() {
        // The closed flag makes repeat calls do nothing, so each handle lowers the count exactly
        // once.
        if (!this.closed) {
            this.closed = true;
            DiskLruCache cache = this.cache;
            synchronized (cache) {
                CacheEntry entry = this.entry;
                --entry.snapshotCount;
                // A writable entry is removed only when its last open handle closes.
                if (entry.snapshotCount == 0 && entry.writable) {
                    j_2 keyPattern = DiskLruCache.KEY_PATTERN;
                    this.cache.removeEntry(entry);
                }
            }
        }
    }
}
