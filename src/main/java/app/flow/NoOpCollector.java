/*
 * A shared collector that discards every value and returns Unit at once, without ever suspending.
 */
package app.flow;

import base.Unit;
import coroutines.Continuation;
import streams.StreamCollector;

public final class NoOpCollector implements StreamCollector {
    public static final NoOpCollector INSTANCE = new NoOpCollector();

    @Override
    public final Object emit(Object value, Continuation continuation) {
        return Unit.INSTANCE;
    }
}
