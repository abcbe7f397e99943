/*
 * Picks the live channels that go with a question, each with its guide, written in the compiled
 * form its continuation classes (StreamContinuation, FilterContinuation) belong to. match takes the
 * channels the user may watch (parental locks applied), those the question names and the recently
 * watched ones first, and reads their guide within a time budget; filterLive turns one channel and
 * its guide into the assistant's view of it (what is on now, what comes next, the hours ahead).
 * The channels are kept by id, to resolve those the answer names.
 */
package com.up10.iptv.ai;

import com.up10.iptv.IptvApp;
import com.up10.iptv.data.LiveStream;
import com.up10.iptv.data.Section;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kotlin.Result;
import kotlin.ResultKt;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class StreamMatcher {
    /** The guide is read for channels until this long after the question; later ones go without it. */
    static final long GUIDE_BUDGET_MS = 4000L;

    /** The channels of the last question, by id. */
    public final Map<String, LiveStream> streams = new LinkedHashMap<>();

    public final Object match(Object question, Continuation completion) {
        StreamContinuation c;
        if (completion instanceof StreamContinuation && (((StreamContinuation) completion).label & Integer.MIN_VALUE) != 0) {
            c = (StreamContinuation) completion;
            c.label -= Integer.MIN_VALUE;
        } else {
            c = new StreamContinuation(this, (ContinuationImpl) completion);
        }
        Object r = c.result;
        Object suspended = IntrinsicsKt.getCOROUTINE_SUSPENDED();
        switch (c.label) {
            case 0:
                ResultKt.throwOnFailure(r);
                c.first = question;
                c.position = System.currentTimeMillis() + GUIDE_BUDGET_MS;
                c.label = 1;
                r = IptvApp.Companion.getRepository().liveSectionsOf("", c);
                if (r == suspended) {
                    return suspended;
                }
            case 1: {
                // Without channels (no account, the panel down) the question goes without them.
                List<?> sections = r instanceof Result.Failure ? Collections.emptyList() : (List<?>) r;
                List<LiveStream> all = sections.isEmpty() ? Collections.emptyList() : ((Section<LiveStream>) sections.get(0)).getItems();
                List<LiveStream> picked = AiSession.INSTANCE.pickChannels((String) c.first, all);
                streams.clear();
                for (LiveStream stream : picked) {
                    streams.put(String.valueOf(stream.getStreamId()), stream);
                }
                c.first = picked.iterator();
                c.second = new ArrayList<AiContext.Canal>();
                break;
            }
            case 2:
                ResultKt.throwOnFailure(r);
                ((List) c.second).add(r);
                break;
            default:
                throw new IllegalStateException("call to 'resume' before 'invoke' with coroutine");
        }
        Iterator<LiveStream> it = (Iterator<LiveStream>) c.first;
        while (it.hasNext()) {
            c.label = 2;
            r = filterLive(it.next(), c.position, c);
            if (r == suspended) {
                return suspended;
            }
            ((List) c.second).add(r);
        }
        return c.second;
    }

    /** The channel as the assistant sees it, with its guide unless [deadline] has passed. */
    public final Object filterLive(LiveStream stream, Long deadline, Continuation completion) {
        FilterContinuation c;
        if (completion instanceof FilterContinuation && (((FilterContinuation) completion).label & Integer.MIN_VALUE) != 0) {
            c = (FilterContinuation) completion;
            c.label -= Integer.MIN_VALUE;
        } else {
            c = new FilterContinuation(this, (ContinuationImpl) completion);
        }
        Object r = c.result;
        Object suspended = IntrinsicsKt.getCOROUTINE_SUSPENDED();
        switch (c.label) {
            case 0:
                ResultKt.throwOnFailure(r);
                if (System.currentTimeMillis() > deadline) {
                    return AiSession.INSTANCE.canal(stream, Collections.emptyList());
                }
                c.stream = stream;
                c.label = 1;
                r = IptvApp.Companion.getRepository().epg(stream.getStreamId(), false, c);
                if (r == suspended) {
                    return suspended;
                }
            case 1:
                ResultKt.throwOnFailure(r);
                return AiSession.INSTANCE.canal(c.stream, (List) r);
            default:
                throw new IllegalStateException("call to 'resume' before 'invoke' with coroutine");
        }
    }
}
