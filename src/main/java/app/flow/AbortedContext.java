/*
 * Pairs a coroutine context with a throwable cause. The plus, get, minusKey and fold calls are all
 * forwarded to the wrapped context.
 */
package app.flow;

import coroutines.ContextElement;
import coroutines.ContextKey;
import coroutines.CoroutineContext;
import functions.ComposeQueryAction;

public final class AbortedContext implements CoroutineContext {
  public final CoroutineContext context;
  /**
   * Only stored here for readers; none of these methods consult it, so it never changes key
   * lookups.
   */
  public final Throwable cause;

  public AbortedContext(CoroutineContext context, Throwable cause) {
    this.context = context;
    this.cause = cause;
  }

  @Override
  public final CoroutineContext plus(CoroutineContext context) {
    return this.context.plus(context);
  }

  @Override
  public final ContextElement get(ContextKey key) {
    return context.get(key);
  }

  @Override
  public final CoroutineContext minusKey(ContextKey key) {
    return context.minusKey(key);
  }

  @Override
  public final Object fold(ComposeQueryAction operation, Object initial) {
    return context.fold(operation, initial);
  }
}
