/*
 * Fills a grid scope with up to three favorite sections, in the order of the constructor's lists,
 * each opened by a SpannedHeader across columns cells. Each section makes one H call with a key
 * lambda, a ListApplier and a content lambda, all sharing that section's list.
 */
package app.ui.browse

import app.cards.ChannelItemContent

import app.ops.ListApplier

import app.pager.ItemKeyLambda
import app.pager.StreamKeyLambda

import androidx.compose.foundation.lazy.grid.LazyGridScope
import androidx.compose.runtime.internal.composableLambdaInstance
import java.util.ArrayList

/** Content of the favorites LazyVerticalGrid: for each non-empty list a header
 *  spanning [columns] and one keyed item per entry. */
class FavoritesGridContent(
    val favoriteVod: ArrayList<Any?>,
    val favoriteSeries: ArrayList<Any?>,
    val favoriteChannels: ArrayList<Any?>,
    val columns: Int,
    val onVodClick: (Any?) -> Any?,
    val onSeriesClick: (Any?) -> Any?,
    val onChannelClick: (Any?, Any?) -> Any?,
) : (Any?) -> Any? {
    override fun invoke(scope: Any?): Any? {
        val lvgScope = scope as LazyGridScope
        // A section is left out, header included, when its list is empty; with all three lists
        // empty the grid gets nothing.
        if (favoriteVod.isNotEmpty()) {
            SpannedHeader(lvgScope, columns, "🧸 Desenhos favoritos")
            // kind 1 makes PosterItemContent cast each entry to SeriesItem, so favoriteVod must
            // hold SeriesItem values.
            lvgScope.items(
                favoriteVod.size,
                ItemKeyLambda(
                    StreamKeyLambda(16),
                    11,
                    favoriteVod
                ),
                null,
                ListApplier(
                    7,
                    favoriteVod
                ),
                gridItem(699646206, PosterItemContent(
                    favoriteVod, onVodClick, 1,
                ), true)
            )
        }
        if (favoriteSeries.isNotEmpty()) {
            SpannedHeader(lvgScope, columns, "🎬 Filmes favoritos")
            // kind 0 makes PosterItemContent cast each entry to VodStream, so favoriteSeries must
            // hold VodStream values.
            lvgScope.items(
                favoriteSeries.size,
                ItemKeyLambda(
                    StreamKeyLambda(17),
                    12,
                    favoriteSeries
                ),
                null,
                ListApplier(
                    8,
                    favoriteSeries
                ),
                gridItem(699646206, PosterItemContent(
                    favoriteSeries, onSeriesClick, 0,
                ), true)
            )
        }
        if (favoriteChannels.isNotEmpty()) {
            SpannedHeader(lvgScope, columns, "📺 Canais favoritos")
            // Channel items take the two-argument onChannelClick and receive the list twice.
            lvgScope.items(
                favoriteChannels.size,
                ItemKeyLambda(
                    StreamKeyLambda(18),
                    10,
                    favoriteChannels
                ),
                null,
                ListApplier(
                    6,
                    favoriteChannels
                ),
                gridItem(699646206, ChannelItemContent(
                    favoriteChannels, onChannelClick, favoriteChannels, 1,
                ), true)
            )
        }
        return Unit
    }
}
