package app.flow;

import kotlinx.coroutines.flow.FlowCollector;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.Continuation;

public final class ActionContinuation extends ContinuationImpl {
  public FlowCollector collector;
  public Object current;
  public Object result;
  public int label;
  public final FlowCollector action;

  @Override
  public final Object invokeSuspend(Object result) {
    this.result = result;
    this.label |= Integer.MIN_VALUE;
    return action.emit(null, this);
  }

  public ActionContinuation(FlowCollector action, Continuation continuation) {
    super(continuation);
    this.action = action;
  }
}
