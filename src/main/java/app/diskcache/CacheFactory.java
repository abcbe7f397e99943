/*
 * Keeps the file system and builds a DiskLruCache from the size, task runner, file system and
 * directory that CacheBuilder supplies.
 */
package app.diskcache;

import kotlinx.coroutines.CoroutineDispatcher;
import okio.FileSystem;
import okio.Path;

public final class CacheFactory {
    public final FileSystem fileSystem;
    public final DiskLruCache cache;

    public CacheFactory(
            long maxSize, CoroutineDispatcher taskRunner, FileSystem fileSystem, Path directory
    ) {
        this.fileSystem = fileSystem;
        this.cache = new DiskLruCache(maxSize, taskRunner, fileSystem, directory);
    }
}
