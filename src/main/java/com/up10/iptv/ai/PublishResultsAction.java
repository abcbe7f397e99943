/*
 * A coroutine body that publishes one AI search outcome to the view model's shared state. It sets
 * movies, series, episodes, query and last query in that order. If all three lists are empty and
 * the response asked for no action, it also posts a not-found notice quoting the user's text.
 * invoke builds a copy with the same captured values and runs it immediately, returning Unit.
 */
package com.up10.iptv.ai;

import java.util.ArrayList;

import kotlin.Unit;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlinx.coroutines.CoroutineScope;
import kotlin.text.StringsKt;
import kotlin.ResultKt;

public final class PublishResultsAction extends SuspendLambda implements Function2<Object, Object, Object> {
  public final AiViewModel viewModel;
  public final ArrayList movies;
  public final ArrayList series;
  public final ArrayList episodes;
  public final String query;
  public final String lastQuery;
  public final AiClient.Resposta response;
  public final String rawQuery;

  public PublishResultsAction(AiViewModel viewModel, ArrayList movies, ArrayList series, ArrayList episodes, String query, String lastQuery, AiClient.Resposta response, String rawQuery, Continuation continuation) {
    super(2, continuation);
    this.viewModel = viewModel;
    this.movies = movies;
    this.series = series;
    this.episodes = episodes;
    this.query = query;
    this.lastQuery = lastQuery;
    this.response = response;
    this.rawQuery = rawQuery;
  }

  @Override
  public final Object invokeSuspend(Object result) {
    CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
    // A failed incoming result is rethrown before any state is published.
    ResultKt.throwOnFailure(result);
    AiViewModel.movies.setValue(this.movies);
    AiViewModel.series.setValue(this.series);
    AiViewModel.episodes.setValue(this.episodes);
    String query = this.query;
    AiViewModel.query.setValue(query);
    AiViewModel.lastQuery.setValue(this.lastQuery);
    // The notice appears only when nothing was found and getAcaoPedida is null. A response that
    // carries an action posts no message, even with empty results.
    if (this.movies.isEmpty() && this.series.isEmpty() && this.episodes.isEmpty() && this.response.getAcaoPedida() == null) {
      // The raw query is trimmed and cut to its first 60 characters before it is quoted, so a
      // 100-character query shows only 60.
      String message = "Não encontrei \"" + StringsKt.take(StringsKt.trim((CharSequence) this.rawQuery).toString(), 60) + "\" na sua lista. Tente outro nome ou pergunte de outro jeito.";
      AiViewModel.notice.setValue(message);
    }
    return Unit.INSTANCE;
  }

  @Override
  public final Continuation create(Object value, Continuation continuation) {
    return new PublishResultsAction(this.viewModel, this.movies, this.series, this.episodes, this.query, this.lastQuery, this.response, this.rawQuery, continuation);
  }

  @Override
  public final Object invoke(Object scope, Object continuation) {
    PublishResultsAction action = (PublishResultsAction) create((CoroutineScope) scope, (Continuation) continuation);
    Unit unit = Unit.INSTANCE;
    action.invokeSuspend(unit);
    return unit;
  }
}
