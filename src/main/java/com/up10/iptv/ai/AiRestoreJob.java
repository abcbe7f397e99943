package com.up10.iptv.ai;

import android.content.Context;

import base.Pair;
import base.Unit;
import continuations.SuspendLambda;
import coroutines.Continuation;
import functions.ComposeQueryAction;
import intrinsics.SuspendMarker;
import lookup.LookupState;
import scope.CoroutineScope;
import util.ErrorLog;

public final class AiRestoreJob extends SuspendLambda implements ComposeQueryAction {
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
    SuspendMarker suspended = SuspendMarker.COROUTINE_SUSPENDED;
    ErrorLog.throwOnFailure(result);
    Pair pair = this.pending;
    if (pair != null) {
      String query = (String) pair.first;
      boolean booleanValue = ((Boolean) pair.second).booleanValue();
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
