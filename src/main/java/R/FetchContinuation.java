/*
 * Holds the suspended state of a Fetcher.fetch call, including the callback, the last result and
 * the flags.
 */
package R;

import androidx.compose.runtime.PausableMonotonicFrameClock;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.jvm.functions.Function1;

public final class FetchContinuation extends ContinuationImpl {
    public Function1 callback;
    public Object result;
    public int flags;
    public final PausableMonotonicFrameClock owner;

    public FetchContinuation(PausableMonotonicFrameClock fetcher, Continuation completion) {
        super(completion);
        this.owner = fetcher;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // Sets the sign bit of flags and stores the result, then re-enters owner.fetch with this
        // object, so fetch sees them on this call.
        this.flags |= Integer.MIN_VALUE;
        return this.owner.withFrameNanos(null, this);
    }
}
