/*
 * Run by KeyPressDisposable when the focused item leaves the composition during D-pad use: after a
 * frame it focuses the item with the same key if it came back, else the item at the last focused
 * index of the last focused row (or the nearest one before it), so focus does not fall out of the
 * screen.
 */
package app.pager

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.withFrameNanos
import androidx.compose.ui.focus.FocusRequester
import kotlinx.coroutines.CoroutineScope

class FocusRestoreJob(
    val keyPair: Array<String>,
    val pressed: MutableState<Boolean>,
    val entryByKey: MutableMap<String, FocusRequester>,
    val items: List<*>,
    val pageTable: MutableMap<Int, MutableMap<Int, FocusRequester>>,
    val lastIndexByRow: Map<*, *>,
    val focusedRow: MutableIntState,
) : suspend (CoroutineScope) -> Unit {
    override suspend operator fun invoke(scope: CoroutineScope) {
        withFrameNanos { }
        val same = entryByKey[keyPair[0]]
        if (same != null) {
            runCatching { same.requestFocus() }
            return
        }
        // The last focused row and its last focused index.
        val row = focusedRow.intValue
        val index = lastIndexByRow[row] as? Int ?: 0
        val inRow = pageTable[row] ?: return
        val target = inRow.keys.filter { it <= index }.maxOrNull() ?: inRow.keys.minOrNull() ?: return
        runCatching { inRow[target]?.requestFocus() }
    }
}
