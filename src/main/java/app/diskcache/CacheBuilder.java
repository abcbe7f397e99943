/*
 * Works out the size limit for a disk cache and creates a CacheFactory for it. A caller must set
 * directory before build(). The size then comes either from a fraction of the volume holding that
 * directory or from maxSizeBytes. The file system and task runner fixed in the constructor are
 * passed along unchanged.
 */
package app.diskcache;

import Y5.J_2;

import android.os.StatFs;

import java.io.File;

import u6.A_2;
import u6.p_2;
import u6.w_2;

public final class CacheBuilder {
    public final long maxCacheSize = 262_144_000L;
    public final long minCacheSize = 10_485_760L;
    public A_2 directory;
    public final f6.d_2 taskRunner;
    public final w_2 fileSystem;
    public double sizeRatio;
    public long maxSizeBytes;

    public CacheBuilder() {
        w_2 fileSystem = p_2.a_2;
        this.fileSystem = fileSystem;
        this.sizeRatio = 0.02;
        f6.e dispatcher = J_2.a;
        this.taskRunner = f6.d_2.m;
    }

    public final CacheFactory build() {
        A_2 directory = this.directory;
        long sizeBytes;
        if (directory == null) {
            throw new IllegalStateException("directory == null");
        } else {
            // With a ratio above zero the size comes from the volume; at zero or below,
            // maxSizeBytes is used as given, and it stays 0 unless a caller sets it.
            if (this.sizeRatio > 0.0) {
                try {
                    File file = directory.f();
                    // The directory is created first because StatFs needs an existing path; any
                    // exception in this block, including from StatFs, falls back to minCacheSize.
                    file.mkdir();
                    StatFs stats = new StatFs(file.getAbsolutePath());
                    // Example: 1,000,000 blocks of 4,096 bytes at ratio 0.02 give 81,920,000
                    // bytes, which is handed to P5.a.t together with the 10,485,760 and
                    // 262,144,000 bounds.
                    sizeBytes = P5.a.t((long) (this.sizeRatio * stats.getBlockCountLong() * stats.getBlockSizeLong()), this.minCacheSize, this.maxCacheSize);
                } catch (Exception e) {
                    sizeBytes = this.minCacheSize;
                }
            } else {
                sizeBytes = this.maxSizeBytes;
            }

            w_2 fileSystem = this.fileSystem;
            f6.d_2 taskRunner = this.taskRunner;
            return new CacheFactory(sizeBytes, taskRunner, fileSystem, directory);
        }
    }
}
