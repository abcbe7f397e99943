/*
 * Replays one of two PlayerActivity layer calls with a stored d0.p_2 config and flag value, picked
 * by mode when invoked.
 */
package app.playback;

import androidx.compose.ui.Modifier;

import kotlin.jvm.functions.Function2;
import kotlin.Unit;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import com.up10.iptv.ui.player.PlayerActivity;

public final class PlayerDataLambda implements Function2 {
    public final PlayerActivity activity;
    public final int mode;
    public final int flags;
    public final Modifier config;

    public PlayerDataLambda(PlayerActivity activity, Modifier config, int flags, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.config = config;
        this.flags = flags;
    }

    @Override
    public final Object invoke(Object invoke, Object changed) {
        Unit result;
        Modifier config = this.config;
        PlayerActivity activity = this.activity;
        int i = this.flags;
        int i2 = this.mode;
        Composer composer = (Composer) invoke;
        ((Integer) changed).intValue();
        result = Unit.INSTANCE;
        boolean active = PlayerActivity.active;
        // Mode 0 calls OverlayLayer and every other mode calls ControlsLayer. Both receive the
        // same config and the flags with the lowest bit set.
        switch (i2) {
            case 0:
                activity.OverlayLayer(config, composer, RecomposeScopeImplKt.updateChangedFlags(i | 1));
                break;
            default:
                activity.ControlsLayer(config, composer, RecomposeScopeImplKt.updateChangedFlags(i | 1));
                break;
        }
        return result;
    }
}
