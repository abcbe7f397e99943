/*
 * A continuation frame for StreamMatcher.match that keeps two objects, a long position and the
 * label between suspensions. On resume it sets the label's sign bit and calls match on the owner
 * with this frame.
 */
package com.up10.iptv.ai;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class StreamContinuation extends ContinuationImpl {
    public Object first;
    public Object second;
    public long position;
    public Object result;
    public int label;
    public final StreamMatcher owner;

    public StreamContinuation(StreamMatcher owner, ContinuationImpl continuation) {
        super(continuation);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        this.label |= Integer.MIN_VALUE;
        return this.owner.match(null, this);
    }
}
