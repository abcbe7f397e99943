/*
 * The seek feedback over the video ("+10 s" and the new position), compiled form; restart lambda
 * PlayerOverlayLambda kind 2.
 */
package widgets;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ScopeUpdateScope;

import app.playback.PlaybackUi;
import app.playback.PlayerOverlayLambda;
import app.playback.PlayerParts;

public final class SeekIndicator {
    private SeekIndicator() {
    }

    /** fromUser defaults to true ($default bit 3): a seek the user asked for. */
    public static void Indicator(String label, long position, boolean enabled, boolean fromUser, Composer c, int changed, int defaults) {
        c = c.startRestartGroup(0x70c07);
        boolean user = (defaults & 8) != 0 ? true : fromUser;
        boolean same = PlayerParts.unchanged(c, label, position, enabled, user);
        if (enabled && !PlayerParts.skip(c, changed, same)) PlaybackUi.seekIndicator(label, position, user, c, 0);
        ScopeUpdateScope s = c.endRestartGroup();
        if (s != null) s.updateScope(new PlayerOverlayLambda(label, position, enabled, fromUser, changed, defaults, 2));
    }
}
