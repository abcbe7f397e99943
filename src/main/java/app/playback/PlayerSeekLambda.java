/*
 * Binds a URL and three time values for a later PlayerActivity timeline call with a composer as
 * p1. Kind 0 draws TimelineHeader and any other kind TimelineFooter; p2 is ignored.
 */
package app.playback;

import kotlin.Unit;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import com.up10.iptv.ui.player.PlayerActivity;
import kotlin.jvm.functions.Function2;

public final class PlayerSeekLambda implements Function2 {
    public final int kind;
    public final PlayerActivity activity;
    public final String url;
    public final long start;
    public final long end;
    public final long duration;
    public final int flags;

    /**
     * start, end and duration are passed on unchanged; nothing here checks their order or range.
     */
    public PlayerSeekLambda(PlayerActivity activity, String url, long start, long end, long duration, int flags, int kind) {
        this.kind = kind;
        this.activity = activity;
        this.url = url;
        this.start = start;
        this.end = end;
        this.duration = duration;
        this.flags = flags;
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        Unit done = Unit.INSTANCE;
        int flags = this.flags;
        switch (this.kind) {
            case 0: {
                Composer composer = (Composer)p1;
                boolean flag = PlayerActivity.companionFlag;
                // Both branches pass the same values, with flags bit 0 set (4 becomes 5) and the
                // composer placed before the updated flags.
                int changed = RecomposeScopeImplKt.updateChangedFlags(flags | 1);
                this.activity.TimelineHeader(this.url, this.start, this.end, this.duration, composer, changed);
                return done;
            }
            default: {
                Composer composer = (Composer)p1;
                boolean flag = PlayerActivity.companionFlag;
                int changed = RecomposeScopeImplKt.updateChangedFlags(flags | 1);
                this.activity.TimelineFooter(this.url, this.start, this.end, this.duration, composer, changed);
                return done;
            }
        }
    }
}
