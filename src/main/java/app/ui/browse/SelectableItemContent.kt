/*
 * Each call renders the row at one list index after the same change-bit skip test used for
 * posters. Each branch builds a SelectItemAction with its own kind tag, caches it through the
 * composer and passes it to SelectableRow or SelectableChip. The action receives the item's key
 * and the shared selected holder.
 */
package app.ui.browse

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState as i0_2

import app.pager.SelectableChip

/** List item content of a selectable list, keyed by [kind]: 0 shows plain items
 *  marked as unlocked, 1 shows [Pair]s of a key and a two-part label, any other
 *  kind shows seasons as chips. Tapping an item acts on [selected]. Recomposition
 *  is skipped when scope and index are unchanged. */
class SelectableItemContent(val items: List<Any?>, val selected: i0_2<String?>, val kind: Int) : (Any?, Any?, Any?, Any?) -> Any? {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(scope: Any?, index: Any?, composer: Any?, changed: Any?): Any? {
        // Branches are tested in order, first kind 1 and then anything outside 0..1, so the else
        // branch runs only for kind 0.
        when (kind) {
            1 -> {
                val lazyListItemScope = scope as LazyItemScope
                val idx = (index as Number).toInt()
                val comp = composer as Composer
                val mask = (changed as Number).toInt()
                val dirty = if ((mask and 6) == 0) (if (comp.changed(lazyListItemScope)) 4 else 2) or mask else mask
                val dirtyAll = if ((mask and 0x30) == 0) dirty or (if (comp.changed(idx)) 32 else 16) else dirty
                // Skips only when (dirtyAll and 0x93) equals 146, meaning bits 2, 16 and 128 are
                // set and bit 1 is clear, and comp.E() is true.
                if ((dirtyAll and 0x93) == 146 && comp.skipping) {
                    comp.skipToGroupEnd()
                } else {
                    // Each entry must be a Pair of a String and a Pair. The inner parts are joined
                    // with " · ", so Pair("k", Pair("A", 3)) shows "A · 3" keyed by "k".
                    val pair = items[idx] as Pair<*, *>
                    comp.startReplaceGroup(1262370496)
                    val key = pair.first as String
                    val t = pair.second as Pair<*, *>
                    val v = t.first.toString() + " · " + t.second.toString()
                    comp.startReplaceGroup(-1898939533)
                    val invalid = comp.changed(key)
                    val cached = comp.rememberedValue()
                    // A new action with tag 1 is built only when comp.f(key) is true or P()
                    // returns R.l_2.a; otherwise the cached one is reused.
                    val onSelect = if (invalid || cached === Composer.Empty) SelectItemAction(key, selected, 1).also { comp.updateRememberedValue(it) } else cached
                    comp.endReplaceGroup()
                    SelectableRow(v, key, false, onSelect as () -> Unit, comp, 384)
                    comp.endReplaceGroup()
                }
            }
            !in 0..1 -> {
                val lazyListItemScope = scope as LazyItemScope
                val idx = (index as Number).toInt()
                val comp = composer as Composer
                val mask = (changed as Number).toInt()
                val dirty = if ((mask and 6) == 0) (if (comp.changed(lazyListItemScope)) 4 else 2) or mask else mask
                val dirtyAll = if ((mask and 0x30) == 0) dirty or (if (comp.changed(idx)) 32 else 16) else dirty
                if ((dirtyAll and 0x93) == 146 && comp.skipping) {
                    comp.skipToGroupEnd()
                } else {
                    val item = items[idx] as String
                    comp.startReplaceGroup(963294293)
                    // An entry "2" is labelled "Temporada 2" and is selected only when
                    // selected.value equals it, so a null selection marks no chip; its action
                    // carries tag 2.
                    val label = "Temporada $item"
                    val isSel = (item == selected.value)
                    comp.startReplaceGroup(723811786)
                    val invalid = comp.changed(item)
                    val cached = comp.rememberedValue()
                    val onSelect = if (invalid || cached === Composer.Empty) SelectItemAction(item, selected, 2).also { comp.updateRememberedValue(it) } else cached
                    comp.endReplaceGroup()
                    SelectableChip(label, isSel, 0L, onSelect as () -> Unit, comp, 0, 4)
                    comp.endReplaceGroup()
                }
            }
            else -> {
                val lazyListItemScope = scope as LazyItemScope
                val idx = (index as Number).toInt()
                val comp = composer as Composer
                val mask = (changed as Number).toInt()
                val dirty = if ((mask and 6) == 0) (if (comp.changed(lazyListItemScope)) 4 else 2) or mask else mask
                val dirtyAll = if ((mask and 0x30) == 0) dirty or (if (comp.changed(idx)) 32 else 16) else dirty
                if ((dirtyAll and 0x93) == 146 && comp.skipping) {
                    comp.skipToGroupEnd()
                } else {
                    // kind 0 entries are plain Strings shown under the fixed text "✓ liberado por
                    // você", with the Boolean argument always true and tag 0 on the action.
                    val item = items[idx] as String
                    comp.startReplaceGroup(1262193734)
                    comp.startReplaceGroup(-1898945421)
                    val invalid = comp.changed(item)
                    val cached = comp.rememberedValue()
                    val onSelect = if (invalid || cached === Composer.Empty) SelectItemAction(item, selected, 0).also { comp.updateRememberedValue(it) } else cached
                    comp.endReplaceGroup()
                    SelectableRow("✓ liberado por você", item, true, onSelect as () -> Unit, comp, 390)
                    comp.endReplaceGroup()
                }
            }
        }
        return Unit
    }
}
