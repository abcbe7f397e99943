/*
 * Mutable holder for a PlayerEngine; PlaybackDisposable shuts it down.
 */
package app.playback;

import engine.PlayerEngine;

public final class PlaybackHolder {
    public PlayerEngine mediaSession;
}
