/*
 * Replays PlayerActivity.InfoSection with a stored z.q_2 state and flag value when invoked with an
 * R.s_2 value and an Integer.
 */
package app.playback;

import androidx.compose.foundation.layout.ColumnScope;

import kotlin.jvm.functions.Function2;
import kotlin.Unit;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import com.up10.iptv.ui.player.PlayerActivity;

public final class PlayerStateLambda implements Function2 {

    public final int mode;
    public final ColumnScope state;
    public final int flags;
    public final PlayerActivity activity;

    public PlayerStateLambda(PlayerActivity activity, ColumnScope state, int flags, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.state = state;
        this.flags = flags;
    }

    @Override
    public final Object invoke(Object invoke, Object changed) {
        Unit result;
        ColumnScope state = this.state;
        final PlayerActivity activity = this.activity;
        int i = this.flags;
        int i2 = this.mode;
        Composer composer = (Composer) invoke;
        ((Integer) changed).intValue();
        result = Unit.INSTANCE;
        boolean active = PlayerActivity.active;
        // All four branches make the identical InfoSection call, so mode has no effect on the
        // result. A mode that needs its own behaviour must change its own case rather than the
        // shared call.
        switch (i2) {
            case 0:
                activity.InfoSection(state, composer, RecomposeScopeImplKt.updateChangedFlags(i | 1));
                break;
            case 1:
                activity.InfoSection(state, composer, RecomposeScopeImplKt.updateChangedFlags(i | 1));
                break;
            case 2:
                activity.InfoSection(state, composer, RecomposeScopeImplKt.updateChangedFlags(i | 1));
                break;
            default:
                activity.InfoSection(state, composer, RecomposeScopeImplKt.updateChangedFlags(i | 1));
                break;
        }
        return result;
    }
}
