/*
 * Replays PlayerViews.PlayerSurface when invoked with an R.s_2 value and an Integer. It uses a
 * stored ExoPlayer, a playWhenReady flag and a flag value.
 */
package app.playback;

import kotlin.jvm.functions.Function2;
import kotlin.Unit;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import androidx.media3.exoplayer.ExoPlayer;

import media.PlayerViews;

public final class PlayerRetryLambda implements Function2 {

    public final int mode;
    public final int flags;
    public final ExoPlayer player;
    public final boolean playWhenReady;

    public PlayerRetryLambda(ExoPlayer player, boolean playWhenReady, int flags, int mode) {
        this.mode = mode;
        this.player = player;
        this.playWhenReady = playWhenReady;
        this.flags = flags;
    }

    @Override
    public final Object invoke(Object invoke, Object changed) {
        // Modes 0 and 1 and every other value make the same call with the same arguments, so mode
        // never changes what is done. Each branch unboxes the Integer argument, which throws on
        // null, and sets the lowest bit of flags before R.A_2.H.
        switch (this.mode) {
            case 0: {
                Composer composer = (Composer) invoke;
                ((Integer) changed).intValue();
                PlayerViews.PlayerSurface(this.player, this.playWhenReady, composer, RecomposeScopeImplKt.updateChangedFlags(this.flags | 1));
                break;
            }
            case 1: {
                Composer composer = (Composer) invoke;
                ((Integer) changed).intValue();
                PlayerViews.PlayerSurface(this.player, this.playWhenReady, composer, RecomposeScopeImplKt.updateChangedFlags(this.flags | 1));
                break;
            }
            default: {
                Composer composer = (Composer) invoke;
                ((Integer) changed).intValue();
                PlayerViews.PlayerSurface(this.player, this.playWhenReady, composer, RecomposeScopeImplKt.updateChangedFlags(this.flags | 1));
                break;
            }
        }
        return Unit.INSTANCE;
    }
}
