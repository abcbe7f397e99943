/*
 * A continuation frame for the emit call of a suspending collector; collector and current keep its
 * state across suspensions.
 */
package app.flow;

import collectors.SuspendingCollector;
import continuations.ContinuationImpl;
import coroutines.Continuation;

public final class ActionContinuation extends ContinuationImpl {
  public SuspendingCollector collector;
  public Object current;
  public Object result;
  public int label;
  public final SuspendingCollector action;

  @Override
  public final Object invokeSuspend(Object result) {
    this.result = result;
    // Sets the sign bit of label, then re-enters emit with a null value and this frame, which is
    // how the resumed call is flagged.
    this.label |= Integer.MIN_VALUE;
    return action.emit(null, this);
  }

  public ActionContinuation(SuspendingCollector action, Continuation continuation) {
    super(continuation);
    this.action = action;
  }
}
