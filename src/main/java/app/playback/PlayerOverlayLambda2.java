/*
 * Holds every argument of one PlayerOverlays.PlayerOverlay call so the call can be replayed later
 * through invoke. The first invoke argument is cast to R.s_2 and forwarded. The second is only
 * checked to be an Integer, and the stored flags are combined with 1 before being handed on.
 */
package app.playback;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function0;

import kotlin.jvm.functions.Function2;
import kotlin.Unit;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import androidx.media3.exoplayer.ExoPlayer;

import overlay.PlayerOverlays;

public final class PlayerOverlayLambda2 implements Function2 {
    public final int flags;
    public final ExoPlayer player;
    public final String title;
    public final boolean autoPlay;
    public final String url;
    public final boolean muted;
    public final boolean paused;
    public final Function0 onStart;
    public final Function1 onSelect;
    public final Function1 onDismiss;

    public PlayerOverlayLambda2(boolean autoPlay, String title, String url, ExoPlayer player, boolean muted, boolean paused, Function0 onStart, Function1 onSelect, Function1 onDismiss, int flags) {
        this.autoPlay = autoPlay;
        this.title = title;
        this.url = url;
        this.player = player;
        this.muted = muted;
        this.paused = paused;
        this.onStart = onStart;
        this.onSelect = onSelect;
        this.onDismiss = onDismiss;
        this.flags = flags;
    }

    @Override
    public final Object invoke(Object invoke, Object changed) {
        Composer composer = (Composer) invoke;
        ((Integer) changed).getClass();
        // The lowest bit is always set here, whatever flags held; for example, flags 4 becomes 5
        // before R.A_2.H receives it.
        int updated = RecomposeScopeImplKt.updateChangedFlags(this.flags | 1);
        PlayerOverlays.PlayerOverlay(this.autoPlay, this.title, this.url, this.player, this.muted, this.paused, this.onStart, this.onSelect, this.onDismiss, composer, updated);
        return Unit.INSTANCE;
    }
}
