/*
 * Replays one of two PlayerActivity text calls with a stored message and flag value, chosen by
 * mode when invoked.
 */
package app.playback;

import kotlin.jvm.functions.Function2;
import kotlin.Unit;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import com.up10.iptv.ui.player.PlayerActivity;

public final class PlayerActionLambda implements Function2 {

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
        Unit result;
        String str = this.message;
        PlayerActivity activity = this.activity;
        int i = this.flags;
        int i2 = this.mode;
        Composer composer = (Composer) invoke;
        ((Integer) changed).intValue();
        result = Unit.INSTANCE;
        boolean active = PlayerActivity.active;
        // Mode 0 calls StatusBanner. Every other mode, including negative values, calls
        // StatusLine. Both get the same message and the flags with the lowest bit set.
        switch (i2) {
            case 0:
                activity.StatusBanner(str, composer, RecomposeScopeImplKt.updateChangedFlags(i | 1));
                break;
            default:
                activity.StatusLine(str, composer, RecomposeScopeImplKt.updateChangedFlags(i | 1));
                break;
        }
        return result;
    }
}
