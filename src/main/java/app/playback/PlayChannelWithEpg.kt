/*
 * Loads the EPG for a stream, restarts live playback when the activity is not already on
 * currentStream, and then shows channel info. play suspends on the repository call before it
 * touches the activity, so it must run inside a coroutine.
 */
package app.playback

import com.up10.iptv.IptvApp
import com.up10.iptv.data.LiveStream
import com.up10.iptv.ui.player.PlayerActivity

class PlayChannelWithEpg(private val stream: LiveStream, private val activity: PlayerActivity, private val currentStream: LiveStream, private val startOffset: Int?) {
    suspend fun play() {
        val epg = IptvApp.repository.epg(stream.streamId)
        // The program is the first EPG entry live at the current time, or null if no entry is
        // live.
        val program = epg.firstOrNull { it.isLive(System.currentTimeMillis()) }
        activity.apply {
            val stream = currentStream.copy(name = stream.name, icon = stream.icon ?: currentStream.icon)
            val current = currentChannel
            // Both branches do the same work, so playback restarts whenever there is no current
            // channel or its streamId differs from currentStream's. The merged local stream
            // (currentStream under the field's name and icon) is what plays and is shown.
            if (current != null && current.streamId != currentStream.streamId) {
                lastStreamId = currentStream.streamId
                catchupProgram = null
                playLive(stream, true)
            } else if (current == null || current.streamId != currentStream.streamId) {
                lastStreamId = currentStream.streamId
                catchupProgram = null
                playLive(stream, true)
            }
            showChannel(stream, program, startOffset)
        }
    }
}
