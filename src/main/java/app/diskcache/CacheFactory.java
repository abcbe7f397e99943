/*
 * Keeps the file system and builds a DiskLruCache from the size, task runner, file system and
 * directory that CacheBuilder supplies.
 */
package app.diskcache;

import u6.A_2;
import u6.w_2;

public final class CacheFactory {
    public final w_2 fileSystem;
    public final DiskLruCache cache;

    public CacheFactory(
            long maxSize, f6.d_2 taskRunner, w_2 fileSystem, A_2 directory
    ) {
        this.fileSystem = fileSystem;
        this.cache = new DiskLruCache(maxSize, taskRunner, fileSystem, directory);
    }
}
