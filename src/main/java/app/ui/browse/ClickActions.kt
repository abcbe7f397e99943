/*
 * The click actions the compiled-form item bodies remember per item: open a series or a film with
 * the item's callback, or make an entry the selected one of a selectable list.
 */
package app.ui.browse

import androidx.compose.runtime.MutableState
import com.up10.iptv.data.SeriesItem
import com.up10.iptv.data.VodStream

class SeriesClickAction(val onClick: (Any?) -> Any?, val item: SeriesItem, val kind: Int) : () -> Unit {
    override fun invoke() { onClick(item) }
}

class ItemClickAction(val onClick: (Any?) -> Any?, val item: VodStream, val kind: Int) : () -> Unit {
    override fun invoke() { onClick(item) }
}

/** Makes [key] the selected entry of [selected]; [tag] tells the list (0 unlocked, 1 pairs, 2 seasons). */
class SelectItemAction(val key: String, val selected: MutableState<String?>, val tag: Int) : () -> Unit {
    override fun invoke() { selected.value = key }
}
