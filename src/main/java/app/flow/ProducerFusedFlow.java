package app.flow;

import kotlin.Unit;
import kotlinx.coroutines.channels.BufferOverflow;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlin.jvm.functions.Function3;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.FlowCollector;
import kotlinx.coroutines.flow.internal.ChannelFlow;
import kotlinx.coroutines.flow.internal.ChannelFlowOperator;

public final class ProducerFusedFlow extends ChannelFlowOperator {
  public final SuspendLambda producer;

  public ProducerFusedFlow(Function3 function2, Flow broadcastChannel, CoroutineContext context, int i, BufferOverflow capacity) {
    super(broadcastChannel, context, i, capacity);
    this.producer = (SuspendLambda) function2;
  }

  @Override
  public final ChannelFlow create(CoroutineContext context, int i, BufferOverflow capacity) {
    return new ProducerFusedFlow((Function3) this.producer, flow, context, i, capacity);
  }

  @Override
  public final Object flowCollect(FlowCollector collector, Continuation continuation) {
    Object outcome = CoroutineScopeKt.coroutineScope(new ProducerBlock(this, collector, null), continuation);
    if (outcome == IntrinsicsKt.getCOROUTINE_SUSPENDED()) {
      return outcome;
    }
    return Unit.INSTANCE;
  }

  /** The upstream flow, which ProducerBlock collects (the field is protected in ChannelFlowOperator). */
  final Flow upstream() {
    return flow;
  }
}
