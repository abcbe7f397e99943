/*
 * The channel preview card over the video (compiled form; restart lambda PlayerOverlayLambda2): a
 * small muted player playing another channel, to watch it (onSelect) or close it (onDismiss).
 */
package overlay;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ScopeUpdateScope;
import androidx.media3.exoplayer.ExoPlayer;

import app.playback.PlaybackUi;
import app.playback.PlayerOverlayLambda2;
import app.playback.PlayerParts;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class PlayerOverlays {
    private PlayerOverlays() {
    }

    /** onStart runs when the preview starts playing; onSelect and onDismiss get the url. */
    public static void PlayerOverlay(boolean autoPlay, String title, String url, ExoPlayer player, boolean muted, boolean paused, Function0 onStart, Function1 onSelect, Function1 onDismiss, Composer c, int changed) {
        c = c.startRestartGroup(0x70c06);
        boolean same = PlayerParts.unchanged(c, autoPlay, title, url, player, muted, paused, onStart, onSelect, onDismiss);
        if (!PlayerParts.skip(c, changed, same)) PlaybackUi.playerOverlay(autoPlay, title, url, player, muted, paused, onStart, onSelect, onDismiss, c, 0);
        ScopeUpdateScope s = c.endRestartGroup();
        if (s != null) s.updateScope(new PlayerOverlayLambda2(autoPlay, title, url, player, muted, paused, onStart, onSelect, onDismiss, changed));
    }
}
