/*
 * A continuation frame for StreamMatcher.filterLive that holds the live stream being checked. On
 * resume it sets the sign bit of label and re-enters filterLive on the owner with this frame.
 */
package com.up10.iptv.ai;

import com.up10.iptv.data.LiveStream;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class FilterContinuation extends ContinuationImpl {
    public LiveStream stream;
    public Object result;
    public int label;
    public final StreamMatcher owner;

    public FilterContinuation(StreamMatcher owner, ContinuationImpl continuation) {
        super(continuation);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        this.label |= Integer.MIN_VALUE;
        return this.owner.filterLive(null, null, this);
    }
}
