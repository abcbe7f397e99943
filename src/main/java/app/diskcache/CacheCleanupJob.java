/*
 * Coroutine body that does background upkeep on a DiskLruCache: it trims the cache to size and
 * rebuilds the journal once enough operations have piled up. Everything runs while holding the
 * cache's lock, so no other cache call interleaves. Failures are recorded in flags on the cache
 * rather than thrown.
 */
package app.diskcache;

import kotlin.ResultKt;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.jvm.functions.Function2;

import kotlin.Unit;

import kotlin.coroutines.jvm.internal.SuspendLambda;

import kotlinx.coroutines.CoroutineScope;

import okio.Okio;

import java.io.IOException;

public final class CacheCleanupJob extends SuspendLambda implements Function2<Object, Object, Object> {
    public final DiskLruCache cache;

    public CacheCleanupJob(DiskLruCache diskLruCache, Continuation completion) {
        super(2, completion);
        this.cache = diskLruCache;
    }

    /**
     * create() copies the cache reference into a fresh job for each run, and invoke() runs that
     * job's body at once.
     */
    public final Continuation create(Object value, Continuation completion) {
        return new CacheCleanupJob(this.cache, completion);
    }

    public final Object invoke(Object scope, Object completion) {
        return ((CacheCleanupJob) this.create((CoroutineScope) scope, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
    }

    public final Object invokeSuspend(Object result) {
        Object suspended = IntrinsicsKt.getCOROUTINE_SUSPENDED();
        ResultKt.throwOnFailure(result);
        DiskLruCache cache = this.cache;
        synchronized (cache) {
            // A cache that is not yet initialized or is already closed is left untouched.
            if (!cache.initialized || cache.closed) {
                return Unit.INSTANCE;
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
                // On failure, journalWriter is replaced by a buffered black-hole sink.
                cache.rebuildFailed = true;
                cache.journalWriter = Okio.buffer(Okio.blackhole());
            }
        }

        return Unit.INSTANCE;
    }
}
