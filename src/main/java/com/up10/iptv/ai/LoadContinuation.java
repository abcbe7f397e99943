/*
 * A continuation frame for AiViewModel.prepare that holds the view model, context and a flag. On
 * resume it sets the sign bit of label and calls prepare with null and false arguments plus this
 * frame.
 */
package com.up10.iptv.ai;

import android.content.Context;

import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.Continuation;

public final class LoadContinuation extends ContinuationImpl {
  public AiViewModel owner;
  public Context context;
  public boolean flag;
  public Object result;
  public int label;

  @Override
  public final Object invokeSuspend(Object result) {
    this.result = result;
    this.label |= Integer.MIN_VALUE;
    return AiViewModel.prepare(null, null, false, false, this);
  }

  public LoadContinuation(Continuation continuation) { super(continuation); }
}
