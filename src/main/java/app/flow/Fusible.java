/*
 * A stream that can be rebuilt with a new coroutine context, integer parameter and overflow
 * policy.
 */
package app.flow;

import channels.Overflow;
import coroutines.CoroutineContext;
import streams.Stream;

public interface Fusible extends Stream {
  Stream fuse(CoroutineContext context, int i, Overflow capacity);
}
