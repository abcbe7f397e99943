/*
 * Tears down one playback. When run, it stops the Ticker, removes the callback from the media
 * session, shuts the session down, releases the first subscription to the shared pool and clears
 * the static PlayerSession fields. Everything except those statics is passed in at construction.
 */
package app.playback;

import androidx.compose.runtime.DisposableEffectResult;
import androidx.media3.ui.PlayerView;
import listeners.Subscription;
import media.PlaybackListener;
import listeners.SubscriptionPool;
import util.Ticker;

public final class PlaybackDisposable implements DisposableEffectResult {
    public final Ticker player;
    public final PlaybackHolder session;
    public final PlaybackListener callback;
    public final Subscription[] sources;
    public final Object token;

    public PlaybackDisposable(Ticker player, PlaybackHolder session, PlaybackListener callback, Subscription[] sources, Object token) {
        this.player = player;
        this.session = session;
        this.callback = callback;
        this.sources = sources;
        this.token = token;
    }

    @Override
    public final void dispose() {
        this.player.stop();
        PlaybackHolder session = this.session;
        session.mediaSession.removeCallback(this.callback);
        session.mediaSession.shutdown();
        Subscription[] sources = this.sources;
        // Only slot 0 is released, and a null slot is skipped. Because the slot is nulled
        // afterwards, a second run neither detaches nor recycles it again.
        Subscription first = sources[0];
        if (first != null) {
            first.detach(this.token);
            SubscriptionPool.shared.recycle(first);
        }

        sources[0] = null;
        PlayerSession.retryCount = null;
        PlayerView view = PlayerSession.playerView;
        PlayerSession.playerView = null;
        PlayerSession.controller = null;
        PlayerSession.sourceUrl = null;
    }
}
