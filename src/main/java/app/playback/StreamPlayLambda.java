/*
 * Stores the arguments of one PlayerParts.StreamCard call and replays them when invoked with an
 * R.s_2 value. These are a stream with its index, two flags, a position, a live flag and two N5.a
 * callbacks.
 */
package app.playback;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.functions.Function2;
import kotlin.Unit;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import com.up10.iptv.data.LiveStream;

public final class StreamPlayLambda implements Function2 {
    public final int sectionIndex;
    public final LiveStream stream;
    public final int index;
    public final boolean favorite;
    public final boolean locked;
    public final long position;
    public final boolean live;
    public final Function0 onRecord;
    public final Function0 onCancel;

    public StreamPlayLambda(LiveStream stream, int index, boolean favorite, boolean locked, long position, boolean live, Function0 onRecord, Function0 onCancel, int sectionIndex) {
        this.stream = stream;
        this.index = index;
        this.favorite = favorite;
        this.locked = locked;
        this.position = position;
        this.live = live;
        this.onRecord = onRecord;
        this.onCancel = onCancel;
        this.sectionIndex = sectionIndex;
    }

    @Override
    public final Object invoke(Object invoke, Object changed) {
        Composer composer = (Composer) invoke;
        ((Integer) changed).intValue();
        // sectionIndex acts as the flag value here: it is or-ed with 1 and passed through R.A_2.H,
        // so 2 becomes 3. It is not given to StreamCard in any other form.
        int updated = RecomposeScopeImplKt.updateChangedFlags(this.sectionIndex | 1);
        PlayerParts.StreamCard(this.stream, this.index, this.favorite, this.locked, this.position, this.live, this.onRecord, this.onCancel, composer, updated);
        return Unit.INSTANCE;
    }
}
