/*
 * Holds several UI callbacks behind one invoke. Kind picks the branch, and value holds whatever
 * that branch casts it to. Kind 0 passes a list's size and item lambdas to scope.H, kind 1 shrinks
 * a numeric state, and any other kind sets a float on a layer.
 */
package com.up10.iptv.ai

import A0.l0_2
import R.i1_2
import java.util.ArrayList

/** Vários lambdas de UI numa só classe; [kind] escolhe o corpo executado. */
class UiLambda(@JvmField val kind: Int, @JvmField val active: Boolean, @JvmField val value: Any?) : N5.c_2 {
    constructor(items: ArrayList<*>, active: Boolean) : this(0, active, items)
    constructor(active: Boolean, state: i1_2, kind: Int) : this(kind, active, state)

    override fun invoke(arg: Any?): Any {
        when (kind) {
            0 -> {
                val scope = arg as A.j_2
                val keyOf = a0.e(14)
                val items = value as ArrayList<*>
                scope.H(items.size, l0_2(keyOf, 27, items), A0.j0_2(3, items), Z.f_2(-632812321, RowItemContent(items, active), true))
            }
            1 -> {
                val layout = arg as N0.M
                // Compares the upper 32 bits of the packed long c with layout.b.d_3. Shrinking
                // only happens while active.
                if (active && (layout.c shr 32).toInt() < layout.b.d_3) {
                    val textSize = value as R.i0_2
                    if ((textSize.value as Number).toFloat() > 10.0f) {
                        // Each call lowers the value by 0.5 while it is above 10. For example,
                        // 11.0 becomes 10.5, then 10.0, and then it stays there.
                        textSize.value = (textSize.value as Number).toFloat() - 0.5f
                    }
                }
            }
            else -> {
                val layer = arg as k0.K_2
                // When inactive, 0 is passed and the state is not read.
                layer.h(if (active) ((value as t.H_2).n.value as Number).toFloat() else 0.0f)
            }
        }
        return Unit
    }
}
