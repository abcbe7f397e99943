/*
 * Tracks one cache key and its two data files, each with a clean name and a temporary name, and
 * hands out read handles. snapshot() only succeeds while the entry is readable and not being
 * written, and while the cache's file system accepts every clean file. Each handle raises
 * snapshotCount, and CacheEditor.close() lowers it again.
 */
package app.diskcache;

import R.Y_2;

import java.io.IOException;
import java.util.ArrayList;

import u6.A_2;

public final class CacheEntry {

    public final ArrayList cleanFiles = new ArrayList(2);
    public final ArrayList dirtyFiles = new ArrayList(2);
    public final long[] lengths = new long[2];
    public final String key;
    public final DiskLruCache cache;
    public boolean readable;
    public boolean writable;
    public Y_2 currentEditor;
    public int snapshotCount;

    public CacheEntry(DiskLruCache cache, String key) {
        this.key = key;
        this.cache = cache;
        // Example for key "abc": the loop yields abc.0 and abc.0.tmp, then abc.1 and abc.1.tmp;
        // setLength rewinds the builder to "abc." between indexes.
        StringBuilder builder = new StringBuilder(key);
        builder.append('.');
        int length = builder.length();

        for (int index = 0; index < 2; ++index) {
            builder.append(index);
            this.cleanFiles.add(this.cache.directory.e(builder.toString()));
            builder.append(".tmp");
            this.dirtyFiles.add(this.cache.directory.e(builder.toString()));
            builder.setLength(length);
        }

    }

    public final CacheEditor snapshot() {
        if (!this.readable) {
            return null;
        } else if (this.currentEditor == null && !this.writable) {
            Iterable cleanFiles = this.cleanFiles;

            for (Object o : cleanFiles) {
                A_2 file = (A_2) o;
                // If the file system's e call returns false for any clean file, the entry is
                // dropped from the cache and no handle is returned; an IOException from the
                // removal is ignored.
                if (!this.cache.fileSystem.e(file)) {
                    try {
                        // lets javac accept the checked catch below
                        if (false) {
                            throw (IOException) null;
                        }
                        this.cache.removeEntry(this);
                    } catch (IOException ignored) {
                    }
                    return null;
                }
            }

            // The count rises only once every clean file has passed, so a failed snapshot leaves
            // it unchanged.
            ++this.snapshotCount;
            return new CacheEditor(this.cache, this);
        } else {
            return null;
        }
    }
}
