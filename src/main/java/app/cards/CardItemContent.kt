/*
 * Item contents of the home and favourites grids (the body of items(list) { ... } as the compiler
 * writes it): a poster for a cartoon series (kind 3) or a film (kind 2), a channel tile with its
 * current programme for a channel. A click hands the item (and, for channels, the whole list for
 * zapping) to the grid's callback.
 */
package app.cards

import androidx.compose.foundation.background
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.getValue
import androidx.compose.runtime.produceState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import app.ui.browse.PosterTile
import app.ui.browse.focusFrame
import app.ui.browse.loadCurrentProgram
import app.ui.browse.runIn
import app.ui.browse.onMain
import com.up10.iptv.data.LiveStream
import com.up10.iptv.data.Program
import com.up10.iptv.data.SeriesItem
import com.up10.iptv.data.VodStream

class CardItemContent(val onClick: (Any?) -> Any?, val items: List<Any?>, val kind: Int) : (Any?, Any?, Any?, Any?) -> Any? {
    override fun invoke(scope: Any?, index: Any?, composer: Any?, changed: Any?): Any? {
        val item = items[index as Int]
        runIn(composer as Composer) {
            if (kind == 3) (item as SeriesItem).let { PosterTile(it.name, it.cover, false, { onClick(it) }) }
            else (item as VodStream).let { PosterTile(it.name, it.icon, false, { onClick(it) }) }
        }
        return Unit
    }
}

class ChannelItemContent(val items: List<Any?>, val onClick: (Any?, Any?) -> Any?, val all: List<Any?>, val kind: Int) : (Any?, Any?, Any?, Any?) -> Any? {
    override fun invoke(scope: Any?, index: Any?, composer: Any?, changed: Any?): Any? {
        val channel = items[index as Int] as LiveStream
        runIn(composer as Composer) { ChannelTile(channel, Modifier, null) { onClick(channel, all) } }
        return Unit
    }
}

/** A channel with the programme on air now (from the guide). */
@Composable
fun ChannelTile(channel: LiveStream, modifier: Modifier, onLongClick: (() -> Unit)?, onClick: () -> Unit) {
    val now by produceState<Program?>(null, channel) { onMain { loadCurrentProgram(channel, this@produceState, System.currentTimeMillis()) } }
    Column(
        modifier.padding(6.dp).focusFrame().combinedClickable(onLongClick = onLongClick, onClick = onClick)
            .background(Color(0xFF1E2A30), RoundedCornerShape(8.dp)).padding(10.dp).fillMaxWidth()
            .testTag("canal:${channel.name}"),
    ) {
        Text(channel.name, color = Color.White, maxLines = 1, overflow = TextOverflow.Ellipsis)
        Text(now?.title ?: "", color = Color(0xFFB0BEC5), style = MaterialTheme.typography.bodySmall, maxLines = 1)
    }
}
