/*
 * Applies a result only when it is an s_2 whose a() is true: records pageSize for pageId, calls h
 * on the n0_2 callback, then stores key and keyInfo.name in keyPair, which KeyPressDisposable
 * compares against.
 */
package app.pager

import R.h0_2
import R.n0_2
import i0.r_2
import i0.s_2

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
        val state = result as s_2
        if (!state.a()) return

        pageSizes[pageId] = pageSize
        (callback as n0_2).h(pageId)
        keyPair[0] = key
        keyPair[1] = keyInfo.name
    }
}
