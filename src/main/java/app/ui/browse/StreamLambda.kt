/*
 * offset is fixed at construction; the argument p supplies the part that varies with each call.
 */
package app.ui.browse

import com.up10.iptv.data.LiveStream
import com.up10.iptv.rec.Recording
import com.up10.iptv.ui.player.PlayerActivity
import androidx.compose.foundation.lazy.grid.GridItemSpan

/**
 * Kind 0 builds a grid item span from [offset]; kind 1 returns the channel that lies
 * the argument's positions after [offset], wrapping around the player's list; any other
 * kind returns the recording with its end moved by [offset] minutes.
 */
class StreamLambda(val offset: Int, val kind: Int) : (Any?) -> Any? {
    override fun invoke(p: Any?): Any? = when (kind) {
        0 -> GridItemSpan(offset)
        1 -> if (PlayerActivity.channelList.isEmpty()) null else {
            val list = PlayerActivity.channelList
            // The second modulo turns a negative remainder into a valid index: with size 5, offset
            // 1 and p -3, i is -2, then (5 - 2) % 5 = 3. An empty list gives null before any
            // division by its size.
            val i = (offset + (p as Int)) % list.size
            list.getOrNull((PlayerActivity.channelList.size + i) % PlayerActivity.channelList.size) as LiveStream?
        }
        else -> {
            val recording = p as Recording
            // 60000L keeps the product a Long; offset 5 adds 300000 ms to endMs in the copy.
            recording.copy(endMs = offset * 60000L + recording.endMs)
        }
    }
}
