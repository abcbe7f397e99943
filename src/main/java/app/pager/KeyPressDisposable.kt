/*
 * Undoes one registration from PageEffectRegistrar when b() is called and may hand a
 * FocusRestoreJob to Y5.B_2.u; the maps, keyPair and timestamps arrays are shared by reference
 * with the registrar and PageStateUpdater, so their writes are seen here.
 */
package app.pager

import androidx.compose.runtime.DisposableEffectResult as M
import androidx.compose.runtime.MutableIntState as h0_2
import androidx.compose.runtime.MutableState as i0_2
import kotlinx.coroutines.CoroutineScope as z_2
import androidx.compose.ui.focus.FocusRequester as o_2
import kotlinx.coroutines.launch

class KeyPressDisposable(
    val pageTable: MutableMap<Int, MutableMap<Int, o_2>>,
    val groupId: Int,
    val index: Int,
    val entry: o_2,
    val entryByKey: MutableMap<String, o_2>,
    val key: String,
    val keyPair: Array<String>,
    val timestamps: LongArray,
    val pressed: i0_2<Boolean>,
    val scope: z_2,
    val items: List<*>,
    val pending: Map<*, *>,
    val callback: h0_2,
) : M {

    override fun dispose() {
        val group = pageTable[groupId]
        // The slot is cleared only if it still holds this exact entry, so a later registration
        // under the same group and index survives.
        if (group?.get(index) === entry) {
            pageTable[groupId]?.remove(index)
        }
        // Same identity rule for the key map.
        if (entryByKey[key] === entry) {
            entryByKey.remove(key)
        }
        if (keyPair[0] == key) {
            timestamps[0] = System.nanoTime()
            val held = pressed.value
            // Schedules when pressed is true or less than 700 ms, counted in nanoseconds, has
            // passed since timestamps[1]; e.g. 1_000_000_000 then 1_500_000_000 is 500 ms, so it
            // schedules.
            if (held || timestamps[0] - timestamps[1] < 700_000_000L) {
                scope.launch(
                    block = FocusRestoreJob(
                        keyPair,
                        pressed,
                        entryByKey,
                        items,
                        pageTable,
                        pending,
                        callback,
                    ),
                )
            }
        }
    }
}
