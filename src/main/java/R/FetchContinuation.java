/*
 * Holds the suspended state of a Fetcher.fetch call, including the callback, the last result and
 * the flags.
 */
package R;

public final class FetchContinuation extends suspending.ContinuationStep {
    public functions.ComposeContent callback;
    public Object result;
    public int flags;
    public final fetch.Fetcher owner;

    public FetchContinuation(fetch.Fetcher fetcher, continuation.ResumeHandle completion) {
        super(completion);
        this.owner = fetcher;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // Sets the sign bit of flags and stores the result, then re-enters owner.fetch with this
        // object, so fetch sees them on this call.
        this.flags |= Integer.MIN_VALUE;
        return this.owner.fetch(null, this);
    }
}
