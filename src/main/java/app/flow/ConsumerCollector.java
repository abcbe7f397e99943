/*
 * Feeds every emitted value into the channel of a producer coroutine.
 */
package app.flow;

import base.Unit;
import channels.ProducerCoroutine;
import channels.ProducerScope;
import coroutines.Continuation;
import intrinsics.SuspendMarker;
import streams.StreamCollector;

public final class ConsumerCollector implements StreamCollector {
    public final ProducerScope consumer;

    public ConsumerCollector(ProducerScope consumer) {
        this.consumer = consumer;
    }

    @Override
    public final Object emit(Object value, Continuation continuation) {
        // consumer must be a ProducerCoroutine or this cast throws. If send suspends, its marker
        // is returned as is; any other result becomes Unit.
        Object sent = ((ProducerCoroutine) this.consumer).channel.send(continuation, value);
        if (sent == SuspendMarker.COROUTINE_SUSPENDED) {
            return sent;
        }
        return Unit.INSTANCE;
    }
}
