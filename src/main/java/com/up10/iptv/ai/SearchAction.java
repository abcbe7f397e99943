/*
 * A coroutine body that runs TitleSearch.search on a query and a stream list. Unlike the
 * Unit-returning bodies nearby, invoke returns whatever invokeSuspend produced, which is the
 * search result.
 */
package com.up10.iptv.ai;

import java.util.List;

import kotlin.Unit;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import lookup.TitleSearch;
import kotlinx.coroutines.CoroutineScope;
import kotlin.ResultKt;

public final class SearchAction extends SuspendLambda implements Function2<Object, Object, Object> {
  public final String query;
  public final List streams;

  public SearchAction(List streams, String query, Continuation continuation) {
    super(2, continuation);
    this.query = query;
    this.streams = streams;
  }

  @Override
  public final Object invokeSuspend(Object result) {
    CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
    // A failed incoming result is rethrown before the search runs.
    ResultKt.throwOnFailure(result);
    TitleSearch titleSearch = TitleSearch.INSTANCE;
    return TitleSearch.search(this.query, this.streams);
  }

  @Override
  public final Continuation create(Object value, Continuation continuation) {
    // create ignores the scope value and reuses the captured streams and query, so every invoke
    // searches the same inputs.
    return new SearchAction(this.streams, this.query, continuation);
  }

  @Override
  public final Object invoke(Object scope, Object continuation) {
    return ((SearchAction) create((CoroutineScope) scope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
  }
}
