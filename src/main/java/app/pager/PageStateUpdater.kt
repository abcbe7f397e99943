/*
 * Applies a result only when it is an s_2 whose a() is true: records pageSize for pageId, calls h
 * on the n0_2 callback, then stores key and keyInfo.name in keyPair, which KeyPressDisposable
 * compares against.
 */
package app.pager

import androidx.compose.runtime.MutableIntState as h0_2
import androidx.compose.ui.focus.FocusState as r_2

class PageStateUpdater(
    val pageSizes: MutableMap<Int, Int>,
    val pageId: Int,
    val pageSize: Int,
    val keyPair: Array<String>,
    val key: String,
    val keyInfo: KeyInfo,
    val callback: h0_2,
) : (r_2) -> Unit {
    override fun invoke(result: r_2) {
        if (!result.isFocused) return

        pageSizes[pageId] = pageSize
        callback.intValue = pageId
        keyPair[0] = key
        keyPair[1] = keyInfo.name
    }
}
