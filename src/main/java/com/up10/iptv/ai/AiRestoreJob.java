/*
 * A coroutine body that replays a pending query. Given a pair of query text and a boolean, it
 * clears the pending lookup state and applies the query to the AI view model with that boolean; a
 * null pair does nothing. invoke builds a fresh copy on each call and runs it to completion
 * immediately, returning Unit.
 */
package com.up10.iptv.ai;

import android.content.Context;

import kotlin.Pair;
import kotlin.Unit;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import lookup.LookupState;
import kotlinx.coroutines.CoroutineScope;
import kotlin.ResultKt;

public final class AiRestoreJob extends SuspendLambda implements Function2<Object, Object, Object> {
  public final Pair pending;
  public final Context context;

  public AiRestoreJob(Pair pair, Context context, Continuation continuation) {
    super(2, continuation);
    AiViewModel aiViewModel = AiViewModel.INSTANCE;
    this.pending = pair;
    this.context = context;
  }

  @Override
  public final Object invokeSuspend(Object result) {
    CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
    // A failed incoming result is rethrown before any state is touched.
    ResultKt.throwOnFailure(result);
    Pair pair = this.pending;
    if (pair != null) {
      String query = (String) pair.getFirst();
      // The pair's second element must be a Boolean, since a null there fails on unboxing.
      boolean booleanValue = ((Boolean) pair.getSecond()).booleanValue();
      // The pending entry is cleared before applyState runs, so it is dropped even if applying the
      // query throws.
      LookupState.pending.setValue(null);
      AiViewModel aiViewModel = AiViewModel.INSTANCE;
      AiViewModel.applyState(this.context, query, booleanValue, false);
    }
    return Unit.INSTANCE;
  }

  @Override
  public final Continuation create(Object value, Continuation continuation) {
    AiViewModel aiViewModel = AiViewModel.INSTANCE;
    return new AiRestoreJob(this.pending, this.context, continuation);
  }

  @Override
  public final Object invoke(Object scope, Object continuation) {
    AiRestoreJob job = (AiRestoreJob) create((CoroutineScope) scope, (Continuation) continuation);
    Unit unit = Unit.INSTANCE;
    job.invokeSuspend(unit);
    return unit;
  }
}
