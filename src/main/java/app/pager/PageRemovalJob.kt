/*
 * Suspending job that, when no live w_2 has a == pageId, calls H_2.j with the previous page, then
 * waits on A_2.s and passes pagesByGroup[groupId][pageId] to o_2.b if registered, dropping any
 * exception from either call.
 */
package app.pager

import androidx.compose.foundation.lazy.LazyListState as H_2
import androidx.compose.foundation.lazy.LazyListItemInfo as w_2
import androidx.compose.runtime.withFrameNanos
import kotlinx.coroutines.CoroutineScope as z_2
import androidx.compose.ui.focus.FocusRequester as o_2
import kotlin.coroutines.coroutineContext

@Suppress("UNCHECKED_CAST")
class PageRemovalJob(
    val store: H_2,
    val pagesByGroup: Map<Int, Map<Int, o_2>>,
    val groupId: Int,
    val pageId: Int,
) : suspend (z_2) -> Unit {

    override suspend operator fun invoke(scope: z_2) {
        val live = store.layoutInfo.visibleItemsInfo
        if (!live.any { it.index == pageId }) {
            val requested = pageId - 1
            // Clamped at 0: pageId 0 gives requested -1 and so page 0.
            val nextPage = if (requested < 0) 0 else requested
            runCatching {
                store.scrollToItem(nextPage)
            }
        }

        // Await the next frame, then move focus to the page
        withFrameNanos { }

        val prepared = pagesByGroup[groupId]?.get(pageId)
        if (prepared != null) {
            runCatching {
                prepared.requestFocus()
            }
        }
    }
}
