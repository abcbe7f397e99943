/*
 * Binds the arguments for one overlay call, to be made later with a composer as p1. kind picks
 * between a PlayerActivity progress overlay and a SeekIndicator. p2 is never read.
 */
package app.playback;

import kotlin.Unit;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import com.up10.iptv.ui.player.PlayerActivity;
import kotlin.jvm.functions.Function2;
import widgets.SeekIndicator;

public final class PlayerOverlayLambda implements Function2 {
    public final int kind;
    public final Object target;
    public final long position;
    public final boolean enabled;
    public final boolean fromUser;
    public final int index;
    public final int count;

    /**
     * target must match kind: a PlayerActivity for kinds 0 and 1, and a String for any other kind.
     * Otherwise invoke throws ClassCastException.
     */
    public PlayerOverlayLambda(Object target, long position, boolean enabled, boolean fromUser, int index, int count, int kind) {
        this.kind = kind;
        this.target = target;
        this.position = position;
        this.enabled = enabled;
        this.fromUser = fromUser;
        this.index = index;
        this.count = count;
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        Unit done = Unit.INSTANCE;
        Object target = this.target;
        int index = this.index;
        switch (this.kind) {
            case 0: {
                // Kinds 0 and 1 behave the same. index is forwarded with bit 0 set, so 4 becomes 5
                // before updateFlags, and count passes through unchanged.
                Composer composer = (Composer)p1;
                boolean flag = PlayerActivity.companionFlag;
                ((PlayerActivity)target).ProgressOverlay(this.position, this.enabled, this.fromUser, composer, RecomposeScopeImplKt.updateChangedFlags(index | 1), this.count);
                return done;
            }
            case 1: {
                Composer composer = (Composer)p1;
                boolean flag = PlayerActivity.companionFlag;
                ((PlayerActivity)target).ProgressOverlay(this.position, this.enabled, this.fromUser, composer, RecomposeScopeImplKt.updateChangedFlags(index | 1), this.count);
                return done;
            }
            default: {
                Composer composer = (Composer)p1;
                // The String target goes first, followed by the same position, enabled, fromUser
                // and flags as the other branches.
                SeekIndicator.Indicator((String)target, this.position, this.enabled, this.fromUser, composer, RecomposeScopeImplKt.updateChangedFlags(index | 1), this.count);
                return done;
            }
        }
    }
}
