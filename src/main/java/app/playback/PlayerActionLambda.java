/*
 * Replays one of two PlayerActivity text calls with a stored message and flag value, chosen by
 * mode when invoked.
 */
package app.playback;

import com.up10.iptv.ui.player.PlayerActivity;

public final class PlayerActionLambda implements N5.e {

    public final String message;
    public final int flags;
    public final PlayerActivity activity;
    public final int mode;

    public PlayerActionLambda(PlayerActivity activity, String message, int flags, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.message = message;
        this.flags = flags;
    }

    @Override
    public final Object invoke(Object invoke, Object changed) {
        A5.p_2 result;
        String str = this.message;
        PlayerActivity activity = this.activity;
        int i = this.flags;
        int i2 = this.mode;
        R.s_2 composer = (R.s_2) invoke;
        ((Integer) changed).intValue();
        result = A5.p_2.a;
        boolean active = PlayerActivity.active;
        // Mode 0 calls StatusBanner. Every other mode, including negative values, calls
        // StatusLine. Both get the same message and the flags with the lowest bit set.
        switch (i2) {
            case 0:
                activity.StatusBanner(str, composer, R.A_2.H(i | 1));
                break;
            default:
                activity.StatusLine(str, composer, R.A_2.H(i | 1));
                break;
        }
        return result;
    }
}
