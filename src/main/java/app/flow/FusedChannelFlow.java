package app.flow;

import kotlin.Unit;
import kotlinx.coroutines.channels.BufferOverflow;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.FlowCollector;
import kotlinx.coroutines.flow.internal.ChannelFlow;
import kotlinx.coroutines.flow.internal.ChannelFlowOperator;

public final class FusedChannelFlow extends ChannelFlowOperator {
  @Override
  public final ChannelFlow create(CoroutineContext context, int i, BufferOverflow capacity) {
    return new FusedChannelFlow(i, context, capacity, flow);
  }

  @Override
  public final Flow dropChannelOperators() {
    return flow;
  }

  @Override
  public final Object flowCollect(FlowCollector collector, Continuation continuation) {
    Object outcome = flow.collect(collector, continuation);
    if (outcome == IntrinsicsKt.getCOROUTINE_SUSPENDED()) {
      return outcome;
    }
    return Unit.INSTANCE;
  }

  public FusedChannelFlow(int i, CoroutineContext context, BufferOverflow capacity, Flow upstream) {
    super(upstream, context, i, capacity);
  }
}
