/*
 * The video picture of the player screen (compiled form; restart lambda PlayerRetryLambda): the
 * ExoPlayer shown in a PlayerView, with the view, the player and their listener handed back when the
 * surface goes (PlaybackDisposable).
 */
package media;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ScopeUpdateScope;
import androidx.media3.exoplayer.ExoPlayer;

import app.playback.PlaybackUi;
import app.playback.PlayerParts;
import app.playback.PlayerRetryLambda;

public final class PlayerViews {
    private PlayerViews() {
    }

    /** Exits: 0 paused, 1 playing, 2 without a player (black). */
    public static void PlayerSurface(ExoPlayer player, boolean playWhenReady, Composer c, int changed) {
        c = c.startRestartGroup(0x70c05);
        boolean same = PlayerParts.unchanged(c, player, playWhenReady);
        int exit = player == null ? 2 : playWhenReady ? 1 : 0;
        if (!PlayerParts.skip(c, changed, same)) PlaybackUi.playerSurface(player, playWhenReady, c, 0);
        ScopeUpdateScope s = c.endRestartGroup();
        if (s != null) s.updateScope(new PlayerRetryLambda(player, playWhenReady, changed, exit));
    }
}
