/*
 * The assistant's state and its "ask" pipeline, written in the compiled form that its continuation
 * classes (LoadContinuation, LoadStateContinuation) belong to. applyState starts answering a
 * question in the main scope; loadState readies the catalogue (prepare -> AiCatalog), gathers
 * channels with their guide (StreamMatcher), asks the AI service (AiClient), looks the titles it
 * names up in the user's list (SearchAction -> TitleSearch), fetches the episodes when the answer is
 * a single series, publishes the results (PublishResultsAction) and speaks the answer when the
 * aiSpeak setting asks for it.
 */
package com.up10.iptv.ai;

import android.content.Context;

import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.SnapshotStateKt;

import com.up10.iptv.IptvApp;
import com.up10.iptv.data.IptvRepository;
import com.up10.iptv.data.SeriesItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import kotlin.ExceptionsKt;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.text.StringsKt;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineExceptionHandlerKt;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.Job;

public final class AiViewModel {
    public static final AiViewModel INSTANCE = new AiViewModel();

    /** The films, series and episodes the answer points at, from the user's own list. */
    public static final MutableState<List<?>> movies = state(Collections.emptyList());
    public static final MutableState<List<?>> series = state(Collections.emptyList());
    public static final MutableState<List<?>> episodes = state(Collections.emptyList());
    /** The question answered (the results' heading) and the conversation a follow-up goes on from. */
    public static final MutableState<String> query = state("");
    public static final MutableState<String> lastQuery = state("");
    /** What stands in for results ("Não encontrei ..." or why there is no answer); null: none. */
    public static final MutableState<String> notice = state(null);
    /** The last answer (text, options, action asked for) and the channels it proposes. */
    public static final MutableState<AiClient.Resposta> reply = state(null);
    public static final MutableState<List<?>> channels = state(Collections.emptyList());
    /** True while a question is being answered. */
    public static final MutableState<Boolean> busy = state(Boolean.FALSE);
    /** The report of the last failure (ReportAction shows, shares or copies it); null: none. */
    public static final MutableState<String> report = state(null);

    /** The catalogue prepare loaded last: kind ("movie", "series") -> its sections. */
    public Map<String, List<?>> catalog = Collections.emptyMap();
    /** Picks each question's channels and keeps them by id, to resolve those the answer names. */
    public final StreamMatcher matcher = new StreamMatcher();

    private static final CoroutineScope scope = CoroutineScopeKt.plus(CoroutineScopeKt.MainScope(),
            CoroutineExceptionHandlerKt.CoroutineExceptionHandler((context, e) -> failed(e)));
    private static Job job;
    private static String asking;

    private static <T> MutableState<T> state(T value) {
        return SnapshotStateKt.mutableStateOf(value, SnapshotStateKt.structuralEqualityPolicy());
    }

    /** Starts answering [question] (a new question replaces one still being answered). */
    public static void applyState(Context context, String question, boolean byVoice, boolean followUp) {
        if (question == null || StringsKt.isBlank(question)) {
            return;
        }
        if (job != null) {
            job.cancel(null);
        }
        notice.setValue(null);
        report.setValue(null);
        busy.setValue(Boolean.TRUE);
        asking = question;
        Job started = BuildersKt.launch(scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT,
                (s, c) -> loadState(context, question, byVoice, followUp, c));
        job = started;
        started.invokeOnCompletion(cause -> {
            if (job == started) {
                busy.setValue(Boolean.FALSE);
            }
            return Unit.INSTANCE;
        });
    }

    private static Unit failed(Throwable e) {
        notice.setValue("Não consegui falar com o assistente: " + e.getMessage());
        report.setValue("Pergunta: " + asking + "\n" + ExceptionsKt.stackTraceToString(e));
        return Unit.INSTANCE;
    }

    /** Loads the catalogue for the question and, when the answer will be spoken, starts the voice. */
    public static Object prepare(Object owner, Object context, boolean byVoice, boolean followUp, Continuation completion) {
        LoadContinuation c;
        if (completion instanceof LoadContinuation && (((LoadContinuation) completion).label & Integer.MIN_VALUE) != 0) {
            c = (LoadContinuation) completion;
            c.label -= Integer.MIN_VALUE;
        } else {
            c = new LoadContinuation(completion);
        }
        Object r = c.result;
        Object suspended = IntrinsicsKt.getCOROUTINE_SUSPENDED();
        switch (c.label) {
            case 0:
                ResultKt.throwOnFailure(r);
                c.owner = (AiViewModel) owner;
                c.context = (Context) context;
                c.flag = TtsManager.wanted(byVoice);
                c.label = 1;
                r = AiCatalog.load(c);
                if (r == suspended) {
                    return suspended;
                }
            case 1:
                ResultKt.throwOnFailure(r);
                c.owner.catalog = (Map<String, List<?>>) r;
                if (c.flag) {
                    TtsManager.start(c.context);
                }
                return r;
            default:
                throw new IllegalStateException("call to 'resume' before 'invoke' with coroutine");
        }
    }

    /** Answers [question]: the pipeline above, one step per label. */
    public static Object loadState(Object context, Object question, boolean byVoice, boolean followUp, Continuation completion) {
        LoadStateContinuation c;
        if (completion instanceof LoadStateContinuation && (((LoadStateContinuation) completion).label & Integer.MIN_VALUE) != 0) {
            c = (LoadStateContinuation) completion;
            c.label -= Integer.MIN_VALUE;
        } else {
            c = new LoadStateContinuation(completion);
        }
        Object r = c.result;
        Object suspended = IntrinsicsKt.getCOROUTINE_SUSPENDED();
        AiSession session = AiSession.INSTANCE;
        switch (c.label) {
            case 0:
                ResultKt.throwOnFailure(r);
                c.context = (Context) context;
                c.first = question;
                c.flagA = byVoice;
                c.flagB = followUp;
                c.label = 1;
                r = prepare(INSTANCE, context, byVoice, followUp, c);
                if (r == suspended) {
                    return suspended;
                }
            case 1:
                ResultKt.throwOnFailure(r);
                c.second = r;
                c.label = 2;
                r = INSTANCE.matcher.match(c.first, c);
                if (r == suspended) {
                    return suspended;
                }
            case 2: {
                ResultKt.throwOnFailure(r);
                AiContext.Payload payload = session.payload((Map<String, List<?>>) c.second, (List<AiContext.Canal>) r);
                c.label = 3;
                r = AiClient.ask(((String) c.first).trim(), c.flagA, c.flagB ? lastQuery.getValue() : null, payload, c);
                if (r == suspended) {
                    return suspended;
                }
            }
            case 3:
                ResultKt.throwOnFailure(r);
                c.third = r;
                c.label = 4;
                r = BuildersKt.withContext(Dispatchers.getDefault(), new SearchAction(session.items((Map<String, List<?>>) c.second),
                        IptvRepository.joinList(session.titles((AiClient.Resposta) r)), null), c);
                if (r == suspended) {
                    return suspended;
                }
            case 4: {
                ResultKt.throwOnFailure(r);
                MovieSearchResult found = (MovieSearchResult) r;
                c.second = found;
                c.label = 5;
                r = null;
                if (found.movies.isEmpty() && found.series.size() == 1) {
                    r = IptvApp.Companion.getRepository().seriesInfo(((SeriesItem) found.series.get(0)).getSeriesId(), c);
                    if (r == suspended) {
                        return suspended;
                    }
                }
            }
            case 5: {
                // r is the series' info, or null, or a failure: a series without episodes then.
                MovieSearchResult found = (MovieSearchResult) c.second;
                String asked = ((String) c.first).trim();
                String previous = lastQuery.getValue();
                c.label = 6;
                r = BuildersKt.withContext(Dispatchers.getMain(), new PublishResultsAction(INSTANCE, new ArrayList(found.movies),
                        new ArrayList(found.series), session.episodes(r), asked, c.flagB && !previous.isEmpty() ? previous + " · " + asked : asked,
                        (AiClient.Resposta) c.third, (String) c.first, null), c);
                if (r == suspended) {
                    return suspended;
                }
            }
            case 6:
                ResultKt.throwOnFailure(r);
                session.answered(c.context, (AiClient.Resposta) c.third, c.flagA);
                return Unit.INSTANCE;
            default:
                throw new IllegalStateException("call to 'resume' before 'invoke' with coroutine");
        }
    }
}
