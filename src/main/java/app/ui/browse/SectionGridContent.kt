/*
 * Casts the scope to B.k_2 and makes a single H call sized to items, giving it a key lambda built
 * from headerContent, a type lambda and a SectionGridItem that captures every callback and flag,
 * then returns Unit.
 */
package app.ui.browse

import com.up10.iptv.ai.ItemTypeLambda

import app.pager.ItemKeyLambda
import app.pager.KeyAdapterLambda
import app.pager.PlayerState
import androidx.compose.foundation.lazy.grid.LazyGridScope
import androidx.compose.foundation.lazy.grid.LazyGridState
import androidx.compose.runtime.internal.composableLambdaInstance

/**
 * Content of a section's LazyVerticalGrid: one keyed item per entry of [items].
 */
class SectionGridContent(
    val items: List<Any?>,
    val headerContent: (Any?) -> Any?,
    val onItemClick: (Any?) -> Any?,
    val onPlay: (Any?) -> Any?,
    val playerState: PlayerState,
    val navigator: LazyGridState,
    val onFavorite: (Any?) -> Any?,
    val isParental: Boolean,
    val onSelect: (Any?) -> Any?,
    val onAction: (Any?) -> Any?,
    val showHeader: Boolean,
) : (Any?) -> Any? {
    override fun invoke(scope: Any?): Any? {
        val lvgScope = scope as LazyGridScope
        // items goes into the key lambda, the type lambda and twice into SectionGridItem, so all
        // of them index the same list over 0 until items.size; an empty list gives zero entries.
        lvgScope.items(
            items.size,
            ItemKeyLambda(
                KeyAdapterLambda(2, headerContent),
                17,
                items
            ),
            null,
            ItemTypeLambda(
                17,
                items
            ),
            gridItem(1229287273, SectionGridItem(
                items, onItemClick, onPlay, playerState, navigator, items,
                onFavorite, isParental, headerContent, onSelect, onAction, showHeader,
            ), true)
        )
        return Unit
    }
}
