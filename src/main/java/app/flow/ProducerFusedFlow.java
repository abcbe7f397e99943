/*
 * An operator flow built from a suspending producer function and an upstream stream. Collecting it
 * runs a ProducerBlock, built from this flow and the collector, inside a new coroutine scope.
 * recreate keeps the producer and source but takes a new context, integer parameter and overflow
 * policy.
 */
package app.flow;

import base.Unit;
import channels.Overflow;
import continuations.SuspendLambda;
import coroutines.Continuation;
import coroutines.CoroutineContext;
import functions.ItemRenderer;
import intrinsics.SuspendMarker;
import scope.Scopes;
import streams.Stream;
import streams.StreamCollector;

public final class ProducerFusedFlow extends OperatorFlow {
  public final SuspendLambda producer;

  public ProducerFusedFlow(ItemRenderer function2, Stream broadcastChannel, CoroutineContext context, int i, Overflow capacity) {
    super(i, context, capacity, broadcastChannel);
    // The function is stored as a SuspendLambda, so construction throws if the argument is not
    // one.
    this.producer = (SuspendLambda) function2;
  }

  @Override
  public final BaseChannelFlow recreate(CoroutineContext context, int i, Overflow capacity) {
    return new ProducerFusedFlow((ItemRenderer) this.producer, source, context, i, capacity);
  }

  @Override
  public final Object collect(StreamCollector collector, Continuation continuation) {
    // If the scope suspends, its marker is returned as is; otherwise collection finishes with
    // Unit.
    Object outcome = Scopes.coroutineScope(new ProducerBlock(this, collector, null), continuation);
    if (outcome == SuspendMarker.COROUTINE_SUSPENDED) {
      return outcome;
    }
    return Unit.INSTANCE;
  }
}
