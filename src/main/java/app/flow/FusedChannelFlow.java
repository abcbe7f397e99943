/*
 * An operator flow that collects directly from its upstream source, with no extra channel in
 * between. recreate rebuilds it around the same source with a new context, integer parameter and
 * overflow setting.
 */
package app.flow;

import base.Unit;
import channels.Overflow;
import coroutines.Continuation;
import coroutines.CoroutineContext;
import intrinsics.SuspendMarker;
import streams.Stream;
import streams.StreamCollector;

public final class FusedChannelFlow extends OperatorFlow {
  @Override
  public final BaseChannelFlow recreate(CoroutineContext context, int i, Overflow capacity) {
    return new FusedChannelFlow(i, context, capacity, source);
  }

  @Override
  public final Stream getChannel() {
    return source;
  }

  @Override
  public final Object collect(StreamCollector collector, Continuation continuation) {
    // If the source suspends, that is passed through unchanged; any other outcome is reported as
    // Unit.
    Object outcome = source.collectTo(collector, continuation);
    if (outcome == SuspendMarker.COROUTINE_SUSPENDED) {
      return outcome;
    }
    return Unit.INSTANCE;
  }

  public FusedChannelFlow(int i, CoroutineContext context, Overflow capacity, Stream upstream) {
    super(i, context, capacity, upstream);
  }
}
