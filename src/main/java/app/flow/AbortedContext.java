package app.flow;

import kotlin.coroutines.CoroutineContext.Element;
import kotlin.coroutines.CoroutineContext.Key;
import kotlin.coroutines.CoroutineContext;
import kotlin.jvm.functions.Function2;

public final class AbortedContext implements CoroutineContext {
  public final CoroutineContext context;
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
  public final Element get(Key key) {
    return context.get(key);
  }

  @Override
  public final CoroutineContext minusKey(Key key) {
    return context.minusKey(key);
  }

  @Override
  public final Object fold(Object initial, Function2 operation) {
    return context.fold(initial, operation);
  }
}
