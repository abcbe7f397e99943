/*
 * The cell of a section grid (itemsIndexed body): a channel tile or a poster that keeps its focus
 * requester in the grid's shared FocusCache and moves focus with the arrow keys
 * (KeyEventPageHandler). Focus reports the item (onSelect); a click plays a channel (onPlay) or
 * opens a film or series (onItemClick), and asks first (onAction) while the section is locked; a
 * long click toggles the favourite.
 */
package app.ui.browse

import androidx.compose.foundation.lazy.grid.LazyGridState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.input.key.onPreviewKeyEvent
import app.cards.ChannelTile
import app.pager.KeyEventPageHandler
import app.pager.PlayerState
import com.up10.iptv.data.LiveStream
import com.up10.iptv.data.Parental
import com.up10.iptv.data.SeriesItem
import com.up10.iptv.data.VodStream

class SectionGridItem(
    val items: List<Any?>,
    val onItemClick: (Any?) -> Any?,
    val onPlay: (Any?) -> Any?,
    val playerState: PlayerState,
    val gridState: LazyGridState,
    val all: List<Any?>,
    val onFavorite: (Any?) -> Any?,
    val isParental: Boolean,
    val keyFn: (Any?) -> Any?,
    val onSelect: (Any?) -> Any?,
    val onAction: (Any?) -> Any?,
    val showHeader: Boolean,
) : (Any?, Any?, Any?, Any?) -> Any? {
    override fun invoke(scope: Any?, index: Any?, composer: Any?, changed: Any?): Any? {
        val i = index as Int
        runIn(composer as Composer) { Cell(i, items[i]) }
        return Unit
    }

    @Composable
    private fun Cell(index: Int, item: Any?) {
        val requester = remember { FocusRequester() }
        DisposableEffect(requester, index, playerState) {
            playerState.cache.entries[index] = requester
            onDispose { if (playerState.cache.entries[index] === requester) playerState.cache.entries.remove(index) }
        }
        val click = {
            if (isParental && Parental.active) onAction(item)
            else if (item is LiveStream) onPlay(item) else onItemClick(item)
            Unit
        }
        val modifier = Modifier.focusRequester(requester)
            .onPreviewKeyEvent(KeyEventPageHandler(gridState, index, all.size, playerState.scope, if (showHeader) 1 else 0, playerState.cache))
            .onFocusChanged { if (it.isFocused) onSelect(item) }
        val longClick = { onFavorite(item); Unit }
        when (item) {
            is LiveStream -> ChannelTile(item, modifier, longClick, click)
            is SeriesItem -> PosterTile(item.name, item.cover, false, click, modifier, longClick)
            is VodStream -> PosterTile(item.name, item.icon, false, click, modifier, longClick)
            else -> PosterTile(keyFn(item).toString(), null, false, click, modifier, longClick)
        }
    }
}
