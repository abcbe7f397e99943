/*
 * Stores every argument of one PlayerActivity.ChannelPanel call and replays the call when invoked.
 * These are a stream and its index, a start flag, two lists, start and end times in milliseconds,
 * and a playing flag.
 */
package app.playback;

import kotlin.jvm.functions.Function2;
import kotlin.Unit;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import com.up10.iptv.data.LiveStream;
import com.up10.iptv.ui.player.PlayerActivity;

import java.util.List;

public final class StreamListLambda implements Function2 {
    public final PlayerActivity activity;
    public final LiveStream stream;
    public final int index;
    public final boolean fromStart;
    public final List programs;
    public final long startMs;
    public final long endMs;
    public final List items;
    public final boolean isPlaying;
    public final int flags;

    public StreamListLambda(PlayerActivity activity, LiveStream stream, int index, boolean fromStart, List programs, long startMs, long endMs, List items, boolean isPlaying, int flags) {
        this.activity = activity;
        this.stream = stream;
        this.index = index;
        this.fromStart = fromStart;
        this.programs = programs;
        this.startMs = startMs;
        this.endMs = endMs;
        this.items = items;
        this.isPlaying = isPlaying;
        this.flags = flags;
    }

    @Override
    public final Object invoke(Object invoke, Object changed) {
        Unit result = Unit.INSTANCE;
        Composer composer = (Composer) invoke;
        ((Integer) changed).intValue();
        boolean active = PlayerActivity.active;
        // flags is the only stored value not passed through as is. It is or-ed with 1 first, so 0
        // becomes 1 and 6 becomes 7, then run through R.A_2.H.
        int updated = RecomposeScopeImplKt.updateChangedFlags(this.flags | 1);
        this.activity.ChannelPanel(this.stream, this.index, this.fromStart, this.programs, this.startMs, this.endMs, this.items, this.isPlaying, composer, updated);
        return result;
    }
}
