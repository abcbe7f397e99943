/*
 * Stores a stream, a program, a start time in milliseconds and a live flag. When invoked, it
 * replays PlayerActivity.ProgramInfo with them.
 */
package app.playback;

import kotlin.jvm.functions.Function2;
import kotlin.Unit;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import com.up10.iptv.data.LiveStream;
import com.up10.iptv.data.Program;
import com.up10.iptv.ui.player.PlayerActivity;

public final class PlayerZapLambda implements Function2 {
    public final PlayerActivity activity;
    public final LiveStream stream;
    public final Program program;
    public final long startMs;
    public final boolean isLive;
    public final int flags;

    public PlayerZapLambda(PlayerActivity activity, LiveStream stream, Program program, long startMs, boolean isLive, int flags) {
        this.activity = activity;
        this.stream = stream;
        this.program = program;
        this.startMs = startMs;
        this.isLive = isLive;
        this.flags = flags;
    }

    @Override
    public final Object invoke(Object invoke, Object changed) {
        Composer composer = (Composer) invoke;
        ((Integer) changed).intValue();
        boolean active = PlayerActivity.active;
        // The stored flags are or-ed with 1 and passed through R.A_2.H as the last argument. The
        // Integer given to invoke is only unboxed and does not change them.
        int updated = RecomposeScopeImplKt.updateChangedFlags(this.flags | 1);
        this.activity.ProgramInfo(this.stream, this.program, this.startMs, this.isLive, composer, updated);
        return Unit.INSTANCE;
    }
}
