/*
 * Coroutine body that does background upkeep on a DiskLruCache: it trims the cache to size and
 * rebuilds the journal once enough operations have piled up. Everything runs while holding the
 * cache's lock, so no other cache call interleaves. Failures are recorded in flags on the cache
 * rather than thrown.
 */
package app.diskcache;

import A5.p_2;

import G5.j_2;

import Y5.z_2;

import app.recording.m_2;

import java.io.IOException;

public final class CacheCleanupJob extends j_2 implements N5.e {
    public final DiskLruCache cache;

    public CacheCleanupJob(DiskLruCache diskLruCache, E5.d_2 completion) {
        super(2, completion);
        this.cache = diskLruCache;
    }

    /**
     * create() copies the cache reference into a fresh job for each run, and invoke() runs that
     * job's body at once.
     */
    public final E5.d_2 create(Object value, E5.d_2 completion) {
        return new CacheCleanupJob(this.cache, completion);
    }

    public final Object invoke(Object scope, Object completion) {
        return ((CacheCleanupJob) this.create((z_2) scope, (E5.d_2) completion)).invokeSuspend(p_2.a);
    }

    public final Object invokeSuspend(Object result) {
        F5.a suspended = F5.a.COROUTINE_SUSPENDED;
        u0.c_2.L(result);
        DiskLruCache cache = this.cache;
        synchronized (cache) {
            // A cache that is not yet initialized or is already closed is left untouched.
            if (!cache.initialized || cache.closed) {
                return p_2.a;
            }

            try {
                // lets javac accept the checked catch below
                if (false) {
                    throw (IOException) null;
                }
                cache.trimToSize();
            } catch (IOException e) {
                cache.trimFailed = true;
            }

            try {
                if (false) {
                    throw (IOException) null;
                }
                // The rebuild starts at 2000 recorded operations; below that the existing journal
                // is kept.
                if (cache.operationCount >= 2000) {
                    cache.rebuildJournal();
                }
            } catch (IOException e) {
                // On failure, journalWriter is replaced by the result of m_2.u over a new u6.e.
                cache.rebuildFailed = true;
                cache.journalWriter = m_2.u(new u6.e());
            }
        }

        return p_2.a;
    }
}
