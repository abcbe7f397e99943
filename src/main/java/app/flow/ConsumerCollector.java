package app.flow;

import kotlin.Unit;
import kotlinx.coroutines.channels.ProducerScope;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlinx.coroutines.flow.FlowCollector;

public final class ConsumerCollector implements FlowCollector {
    public final ProducerScope consumer;

    public ConsumerCollector(ProducerScope consumer) {
        this.consumer = consumer;
    }

    @Override
    public final Object emit(Object value, Continuation continuation) {
        Object sent = this.consumer.send(value, continuation);
        if (sent == IntrinsicsKt.getCOROUTINE_SUSPENDED()) {
            return sent;
        }
        return Unit.INSTANCE;
    }
}
