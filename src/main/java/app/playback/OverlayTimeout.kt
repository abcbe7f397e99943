/*
 * The channel banner's timeout: the banner shown by PlayerActions code 21 hides after a few seconds.
 */
package app.playback

import com.up10.iptv.ui.player.PlayerActivity
import kotlinx.coroutines.delay

class OverlayTimeout(private val activity: PlayerActivity) {
    suspend fun run() {
        delay(SHOW_MS)
        activity.setOverlayVisible(false)
    }

    companion object {
        const val SHOW_MS = 4_000L
    }
}
