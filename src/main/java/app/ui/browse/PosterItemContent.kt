/*
 * Renders one poster per grid index. Both branches derive the same change bits from scope and
 * index and may skip through comp.skipToGroupEnd(). Otherwise they build a PosterCard from the item's title and
 * image, with a click action cached through the composer.
 */
package app.ui.browse

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composer
import com.up10.iptv.data.SeriesItem
import com.up10.iptv.data.VodStream

/** Grid item content of a poster list: [kind] 0 shows [VodStream]s, any other
 *  kind [SeriesItem]s. Recomposition is skipped when scope and index are unchanged. */
class PosterItemContent(val items: ArrayList<Any?>, val onClick: (Any?) -> Any?, val kind: Int) : (Any?, Any?, Any?, Any?) -> Any? {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(scope: Any?, index: Any?, composer: Any?, changed: Any?): Any? {
        when {
            kind != 0 -> {
                val lazyGridItemScope = scope as LazyGridItemScope
                val idx = (index as Number).toInt()
                val comp = composer as Composer
                val mask = (changed as Number).toInt()
                // Bits 2 and 4 stand for the scope and bits 16 and 32 for the index; they are
                // derived only when the caller's mask leaves that pair unset.
                val dirty = if ((mask and 6) == 0) (if (comp.changed(lazyGridItemScope)) 4 else 2) or mask else mask
                val dirtyAll = if ((mask and 0x30) == 0) dirty or (if (comp.changed(idx)) 32 else 16) else dirty
                // 0x93 keeps bits 1, 2, 16 and 128, and 146 needs 2, 16 and 128 set with bit 1
                // clear. For example, mask 128 with both checks false gives 146, which skips when
                // comp.E() is true.
                if ((dirtyAll and 0x93) == 146 && comp.skipping) {
                    comp.skipToGroupEnd()
                } else {
                    val item = items[idx] as SeriesItem
                    comp.startReplaceGroup(623630994)
                    val title = item.name
                    val img = item.cover
                    comp.startReplaceGroup(297212785)
                    val captureOnItemClick = onClick
                    val invalid = comp.changed(captureOnItemClick) or comp.changedInstance(item)
                    val cached = comp.rememberedValue()
                    // The action is rebuilt and stored through m0 when comp.f(onClick) or
                    // comp.h(item) is true, or when P() returns R.l_2.a; otherwise the cached one
                    // is reused.
                    val onItemClick = if (invalid || cached === Composer.Empty) SeriesClickAction(captureOnItemClick, item, 0).also { comp.updateRememberedValue(it) } else cached
                    comp.endReplaceGroup()
                    // b0 runs twice and p(false) twice on every rendering path; keep the two
                    // counts equal when editing.
                    PosterCard(title, img, false, onItemClick as () -> Unit, comp, 0, 4)
                    comp.endReplaceGroup()
                }
            }
            else -> {
                val lazyGridItemScope = scope as LazyGridItemScope
                val idx = (index as Number).toInt()
                val comp = composer as Composer
                val mask = (changed as Number).toInt()
                val dirty = if ((mask and 6) == 0) (if (comp.changed(lazyGridItemScope)) 4 else 2) or mask else mask
                val dirtyAll = if ((mask and 0x30) == 0) dirty or (if (comp.changed(idx)) 32 else 16) else dirty
                if ((dirtyAll and 0x93) == 146 && comp.skipping) {
                    comp.skipToGroupEnd()
                } else {
                    val item = items[idx] as VodStream
                    comp.startReplaceGroup(623787668)
                    val title = item.name
                    val img = item.icon
                    comp.startReplaceGroup(297217808)
                    val captureOnItemClick = onClick
                    // This branch checks the item with comp.f instead of comp.h, and takes the
                    // image from icon instead of cover.
                    val invalid = comp.changed(captureOnItemClick) or comp.changed(item)
                    val cached = comp.rememberedValue()
                    val onItemClick = if (invalid || cached === Composer.Empty) ItemClickAction(captureOnItemClick, item, 0).also { comp.updateRememberedValue(it) } else cached
                    comp.endReplaceGroup()
                    PosterCard(title, img, false, onItemClick as () -> Unit, comp, 0, 4)
                    comp.endReplaceGroup()
                }
            }
        }
        return Unit
    }
}
