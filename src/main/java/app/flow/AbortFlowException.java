/*
 * A cancellation that carries the collector which stopped a flow early. fillInStackTrace records
 * an empty stack trace instead of walking the stack.
 */
package app.flow;

import java.util.concurrent.CancellationException;

import streams.StreamCollector;

public final class AbortFlowException extends CancellationException {
    public final transient StreamCollector collector;

    public AbortFlowException(StreamCollector collector) {
        super("Flow was aborted, no more elements needed");
        this.collector = collector;
    }

    @Override
    public final Throwable fillInStackTrace() {
        setStackTrace(new StackTraceElement[0]);
        return this;
    }
}
