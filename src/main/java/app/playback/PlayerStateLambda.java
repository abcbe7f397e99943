/*
 * Replays PlayerActivity.InfoSection with a stored z.q_2 state and flag value when invoked with an
 * R.s_2 value and an Integer.
 */
package app.playback;

import com.up10.iptv.ui.player.PlayerActivity;

public final class PlayerStateLambda implements N5.e {

    public final int mode;
    public final z.q_2 state;
    public final int flags;
    public final PlayerActivity activity;

    public PlayerStateLambda(PlayerActivity activity, z.q_2 state, int flags, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.state = state;
        this.flags = flags;
    }

    @Override
    public final Object invoke(Object invoke, Object changed) {
        A5.p_2 result;
        z.q_2 state = this.state;
        final PlayerActivity activity = this.activity;
        int i = this.flags;
        int i2 = this.mode;
        R.s_2 composer = (R.s_2) invoke;
        ((Integer) changed).intValue();
        result = A5.p_2.a;
        boolean active = PlayerActivity.active;
        // All four branches make the identical InfoSection call, so mode has no effect on the
        // result. A mode that needs its own behaviour must change its own case rather than the
        // shared call.
        switch (i2) {
            case 0:
                activity.InfoSection(state, composer, R.A_2.H(i | 1));
                break;
            case 1:
                activity.InfoSection(state, composer, R.A_2.H(i | 1));
                break;
            case 2:
                activity.InfoSection(state, composer, R.A_2.H(i | 1));
                break;
            default:
                activity.InfoSection(state, composer, R.A_2.H(i | 1));
                break;
        }
        return result;
    }
}
