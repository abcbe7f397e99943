/*
 * The player surface's hold on the ExoPlayer it shows: the listener it adds, and the release of the
 * player when the surface goes away.
 */
package engine

import androidx.media3.exoplayer.ExoPlayer
import media.PlaybackListener

class PlayerEngine(val player: ExoPlayer) {
    fun addCallback(listener: PlaybackListener) = player.addListener(listener)

    fun removeCallback(listener: PlaybackListener) = player.removeListener(listener)

    fun shutdown() = player.release()
}
