/*
 * The player's full guide of one channel (the EPG panel): load fetches it from the panel and keeps
 * it in programs. load is a suspend function in compiled form, resumed by ResumeContinuation.
 */
package app.playback;

import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.SnapshotStateKt;

import com.up10.iptv.IptvApp;
import com.up10.iptv.data.LiveStream;

import kotlin.ResultKt;
import kotlin.collections.CollectionsKt;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;

public final class SettingsComponents {
    /** The programmes loaded (List of Program), empty until the first load. */
    public final MutableState programs = SnapshotStateKt.mutableStateOf(CollectionsKt.emptyList(), SnapshotStateKt.structuralEqualityPolicy());

    /** suspend: the guide of [stream] (LiveStream), the whole table when [full] (Boolean) is true. */
    public final Object load(Object stream, Object full, Continuation completion) {
        ResumeContinuation c;
        if (completion instanceof ResumeContinuation && (((ResumeContinuation) completion).label & Integer.MIN_VALUE) != 0) {
            c = (ResumeContinuation) completion;
            c.label -= Integer.MIN_VALUE;
        } else {
            c = new ResumeContinuation(this, completion);
        }
        Object result = c.result;
        switch (c.label) {
            case 0:
                ResultKt.throwOnFailure(result);
                c.label = 1;
                result = IptvApp.Companion.getRepository().epg(((LiveStream) stream).getStreamId(), (Boolean) full, c);
                if (result == IntrinsicsKt.getCOROUTINE_SUSPENDED()) return result;
                break;
            case 1:
                ResultKt.throwOnFailure(result);
                break;
            default:
                throw new IllegalStateException("call to 'resume' before 'invoke' with coroutine");
        }
        this.programs.setValue(result);
        return result;
    }
}
