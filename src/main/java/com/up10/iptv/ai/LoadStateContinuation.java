/*
 * A continuation frame for AiViewModel.loadState that keeps a context, three objects and two
 * flags. On resume it sets the sign bit of label and re-enters loadState with null and false
 * arguments plus this frame.
 */
package com.up10.iptv.ai;

import android.content.Context;

import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.Continuation;

public final class LoadStateContinuation extends ContinuationImpl {
  public Context context;
  public Object first;
  public Object second;
  public Object third;
  public boolean flagA;
  public boolean flagB;
  public Object result;
  public int label;

  @Override
  public final Object invokeSuspend(Object result) {
    this.result = result;
    this.label |= Integer.MIN_VALUE;
    return AiViewModel.loadState(null, null, false, false, this);
  }

  public LoadStateContinuation(Continuation continuation) {
    super(continuation);
  }
}
