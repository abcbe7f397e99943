/*
 * Turns the four arrow keys into page moves on items matched by a == pageNumber + offset: left and
 * right step by one and launch a PageLoadJob, up and down step by the widest visible
 * row and launch one as well. It returns false for other keys, a failed
 * o.a.n check or refused lower-side moves, and true when a move is scheduled or refused at the
 * upper bound.
 */
package app.pager

import android.view.KeyEvent
import androidx.compose.foundation.lazy.grid.LazyGridState as B_2
import kotlinx.coroutines.CoroutineScope as z_2
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.type
import kotlinx.coroutines.launch

@Suppress("UNCHECKED_CAST")
class KeyEventPageHandler(
    val repository: B_2,
    val pageNumber: Int,
    val pageCount: Int,
    val scope: z_2,
    val offset: Int,
    val cache: FocusCache,
) : (androidx.compose.ui.input.key.KeyEvent) -> Boolean {

    override fun invoke(event: androidx.compose.ui.input.key.KeyEvent): Boolean {
        val raw: KeyEvent = event.nativeKeyEvent

        val isUp = Key(raw.keyCode) == Key.DirectionUp
        val isDown = Key(raw.keyCode) == Key.DirectionDown
        val isLeft = Key(raw.keyCode) == Key.DirectionLeft
        val isRight = Key(raw.keyCode) == Key.DirectionRight

        if (event.type != KeyEventType.KeyDown || (!isUp && !isDown && !isLeft && !isRight)) {
            return false
        }

        val items = repository.layoutInfo.visibleItemsInfo

        if (isLeft || isRight) {
            val current = items.firstOrNull { it.index == pageNumber + offset }
            // Left is refused when no current item matches or its r is 0.
            if (isLeft && (current == null || current.column == 0)) return false

            val next = if (isLeft) pageNumber - 1 else pageNumber + 1
            // A target below page 0 is refused (false), like up; one past the last page returns
            // true without scheduling anything.
            if (next < 0) return false
            if (next >= pageCount) return true

            scope.launch(
                block = PageLoadJob(
                    items,
                    cache,
                    next,
                    offset,
                    repository,
                ),
            )
            return true
        }

        val current = items.firstOrNull { it.index == pageNumber + offset } ?: return false
        // The step is the widest visible row (a short last row is not the column count): e.g. three
        // columns give step 3, so down from page 2 targets 5 and up targets -1, which returns false.
        val span = items.groupingBy { it.row }.eachCount().values.maxOrNull() ?: 1
        val step = if (span < 1) 1 else span
        val next = if (isDown) pageNumber + step else pageNumber - step
        if (isUp && next < 0) return false
        if (next >= pageCount) return true

        scope.launch(
            block = PageLoadJob(items, cache, next, offset, repository),
        )
        return true
    }
}
