/*
 * Replays one of two PlayerActivity layer calls with a stored d0.p_2 config and flag value, picked
 * by mode when invoked.
 */
package app.playback;

import com.up10.iptv.ui.player.PlayerActivity;

public final class PlayerDataLambda implements N5.e {
    public final PlayerActivity activity;
    public final int mode;
    public final int flags;
    public final d0.p_2 config;

    public PlayerDataLambda(PlayerActivity activity, d0.p_2 config, int flags, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.config = config;
        this.flags = flags;
    }

    @Override
    public final Object invoke(Object invoke, Object changed) {
        A5.p_2 result;
        d0.p_2 config = this.config;
        PlayerActivity activity = this.activity;
        int i = this.flags;
        int i2 = this.mode;
        R.s_2 composer = (R.s_2) invoke;
        ((Integer) changed).intValue();
        result = A5.p_2.a;
        boolean active = PlayerActivity.active;
        // Mode 0 calls OverlayLayer and every other mode calls ControlsLayer. Both receive the
        // same config and the flags with the lowest bit set.
        switch (i2) {
            case 0:
                activity.OverlayLayer(config, composer, R.A_2.H(i | 1));
                break;
            default:
                activity.ControlsLayer(config, composer, R.A_2.H(i | 1));
                break;
        }
        return result;
    }
}
