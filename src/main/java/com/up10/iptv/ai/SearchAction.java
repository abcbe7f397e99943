package com.up10.iptv.ai;

import java.util.List;

import base.Unit;
import continuations.SuspendLambda;
import coroutines.Continuation;
import functions.ComposeQueryAction;
import intrinsics.SuspendMarker;
import lookup.TitleSearch;
import scope.CoroutineScope;
import util.ErrorLog;

public final class SearchAction extends SuspendLambda implements ComposeQueryAction {
  public final String query;
  public final List streams;

  public SearchAction(List streams, String query, Continuation continuation) {
    super(2, continuation);
    this.query = query;
    this.streams = streams;
  }

  @Override
  public final Object invokeSuspend(Object result) {
    SuspendMarker suspended = SuspendMarker.COROUTINE_SUSPENDED;
    ErrorLog.throwOnFailure(result);
    TitleSearch titleSearch = TitleSearch.INSTANCE;
    return TitleSearch.search(this.query, this.streams);
  }

  @Override
  public final Continuation create(Object value, Continuation continuation) {
    return new SearchAction(this.streams, this.query, continuation);
  }

  @Override
  public final Object invoke(Object scope, Object continuation) {
    return ((SearchAction) create((CoroutineScope) scope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
  }
}
