/*
 * Suspending job that calls B_2.i for page pageNumber + delta only when no item has that a, waits
 * on A_2.s, then passes cache.entries[pageNumber] to o_2.b if present.
 */
package app.pager

import androidx.compose.foundation.lazy.grid.LazyGridState as B_2
import androidx.compose.foundation.lazy.grid.LazyGridItemInfo as t_2
import androidx.compose.runtime.withFrameNanos
import kotlinx.coroutines.CoroutineScope as z_2
import androidx.compose.ui.focus.FocusRequester as o_2
import kotlin.coroutines.coroutineContext

class PageLoadJob(
    val items: List<t_2>,
    val cache: FocusCache,
    val pageNumber: Int,
    val delta: Int,
    val loader: B_2,
) : suspend (z_2) -> Unit {
    override suspend operator fun invoke(scope: z_2) {
        // For example pageNumber 3 and delta 1 give target 4, while the cache lookup below still
        // uses key 3.
        val targetPage = pageNumber + delta
        val alreadyLive = items.any { it.index == targetPage }
        if (!alreadyLive) {
            // Any exception from B_2.i is caught and dropped, so the wait and lookup still run.
            runCatching {
                loader.scrollToItem(targetPage)
            }
        }
        // Await the next frame, then move focus to the page
        withFrameNanos { }
        val prepared = cache.entries[pageNumber]
        if (prepared != null) {
            runCatching {
                prepared.requestFocus()
            }
        }
    }
}
