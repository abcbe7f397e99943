/*
 * The list a selection scrolls: ListScreen brings the chosen row into view through it.
 */
package scroll

import androidx.compose.foundation.lazy.LazyListState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class ScrollTarget(val list: LazyListState) {
    fun scrollTo(scope: CoroutineScope, index: Int) {
        scope.launch { list.animateScrollToItem(index.coerceAtLeast(0)) }
    }
}
