/*
 * Each invocation registers entry under pagesByGroup[groupId][pageId], creating an
 * insertion-ordered inner map for a new group, and under entryByKey[key], then returns a
 * KeyPressDisposable built from the same objects so its b() removes exactly these registrations.
 */
package app.pager

import androidx.compose.runtime.DisposableEffectResult as M
import androidx.compose.runtime.DisposableEffectScope as N_2
import androidx.compose.runtime.MutableIntState as h0_2
import androidx.compose.runtime.MutableState as i0_2
import kotlinx.coroutines.CoroutineScope as z_2
import androidx.compose.ui.focus.FocusRequester as o_2

class PageEffectRegistrar(
    val pagesByGroup: MutableMap<Int, MutableMap<Int, o_2>>,
    val groupId: Int,
    val pageId: Int,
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
) : (N_2) -> M {

    override fun invoke(effect: N_2): M {
        pagesByGroup.getOrPut(groupId) { linkedMapOf() }[pageId] = entry
        entryByKey[key] = entry
        return KeyPressDisposable(
            pagesByGroup,
            groupId,
            pageId,
            entry,
            entryByKey,
            key,
            keyPair,
            timestamps,
            pressed,
            scope,
            items,
            pending,
            callback,
        )
    }
}
