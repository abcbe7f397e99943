/*
 * Player events as the player screen hears them: the surface's listener (a PlaybackListener added to
 * the ExoPlayer) hands each event to PlaybackEvents, which passes it on to every registered listener
 * (the screen's monitor, PlayerSession.monitor).
 */
package media

import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import java.util.concurrent.CopyOnWriteArrayList

interface PlaybackListener : Player.Listener

object PlaybackEvents : PlaybackListener {
    private val listeners = CopyOnWriteArrayList<PlaybackListener>()

    fun register(listener: PlaybackListener) {
        listeners.addIfAbsent(listener)
    }

    fun unregister(listener: PlaybackListener) {
        listeners.remove(listener)
    }

    override fun onPlaybackStateChanged(playbackState: Int) = listeners.forEach { it.onPlaybackStateChanged(playbackState) }

    override fun onPlayerError(error: PlaybackException) = listeners.forEach { it.onPlayerError(error) }

    override fun onIsPlayingChanged(isPlaying: Boolean) = listeners.forEach { it.onIsPlayingChanged(isPlaying) }
}
