/*
 * Binds every argument of one PlayerActivity.ProgramRow call, to be made later with a composer as
 * p1; p2 is ignored. Both kinds draw the same row from the same values.
 */
package app.playback;

import kotlin.Unit;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import com.up10.iptv.data.Program;
import com.up10.iptv.ui.player.PlayerActivity;
import kotlin.jvm.functions.Function2;
import visual.Style;

public final class PlayerProgramLambda implements Function2 {
    public final int kind;
    public final PlayerActivity activity;
    public final Program program;
    public final long time;
    public final boolean live;
    public final Style trackInfo;
    public final boolean flagA;
    public final boolean flagB;
    public final boolean flagC;
    public final boolean flagD;
    public final int flags;

    public PlayerProgramLambda(PlayerActivity activity, Program program, long time, boolean live, Style trackInfo, boolean flagA, boolean flagB, boolean flagC, boolean flagD, int flags, int kind) {
        this.kind = kind;
        this.activity = activity;
        this.program = program;
        this.time = time;
        this.live = live;
        this.trackInfo = trackInfo;
        this.flagA = flagA;
        this.flagB = flagB;
        this.flagC = flagC;
        this.flagD = flagD;
        this.flags = flags;
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        Unit done = Unit.INSTANCE;
        int flags = this.flags;
        // Any kind value reaches the same call, because the default branch repeats case 0.
        switch (this.kind) {
            case 0: {
                Composer composer = (Composer)p1;
                boolean flag = PlayerActivity.companionFlag;
                // Bit 0 is set before updateFlags. For example, flags 0 becomes 1 and 6 becomes 7,
                // while 3 already has the bit and is unchanged.
                int changed = RecomposeScopeImplKt.updateChangedFlags(flags | 1);
                Program program = this.program;
                boolean flagC = this.flagC;
                boolean flagD = this.flagD;
                // Arguments go in this order: program, time, live, trackInfo, flagA to flagD, then
                // the composer and the updated flags.
                this.activity.ProgramRow(program, this.time, this.live, this.trackInfo, this.flagA, this.flagB, flagC, flagD, composer, changed);
                return done;
            }
            default: {
                Composer composer = (Composer)p1;
                boolean flag = PlayerActivity.companionFlag;
                int changed = RecomposeScopeImplKt.updateChangedFlags(flags | 1);
                Program program = this.program;
                boolean flagC = this.flagC;
                boolean flagD = this.flagD;
                this.activity.ProgramRow(program, this.time, this.live, this.trackInfo, this.flagA, this.flagB, flagC, flagD, composer, changed);
                return done;
            }
        }
    }
}
