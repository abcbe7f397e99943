/*
 * Stores a stream, a program, a start time in milliseconds and a live flag. When invoked, it
 * replays PlayerActivity.ProgramInfo with them.
 */
package app.playback;

import com.up10.iptv.data.LiveStream;
import com.up10.iptv.data.Program;
import com.up10.iptv.ui.player.PlayerActivity;

public final class PlayerZapLambda implements N5.e {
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
        R.s_2 composer = (R.s_2) invoke;
        ((Integer) changed).intValue();
        boolean active = PlayerActivity.active;
        // The stored flags are or-ed with 1 and passed through R.A_2.H as the last argument. The
        // Integer given to invoke is only unboxed and does not change them.
        int updated = R.A_2.H(this.flags | 1);
        this.activity.ProgramInfo(this.stream, this.program, this.startMs, this.isLive, composer, updated);
        return A5.p_2.a;
    }
}
