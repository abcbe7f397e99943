/*
 * Holds several UI callbacks behind one invoke. Kind picks the branch, and value holds whatever
 * that branch casts it to. Kind 0 passes a list's size and item lambdas to scope.H, kind 1 shrinks
 * a numeric state, and any other kind sets a float on a layer.
 */
package com.up10.iptv.ai

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.State
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.ui.graphics.GraphicsLayerScope
import androidx.compose.ui.text.TextLayoutResult
import java.util.ArrayList

/** Vários lambdas de UI numa só classe; [kind] escolhe o corpo executado. */
class UiLambda(@JvmField val kind: Int, @JvmField val active: Boolean, @JvmField val value: Any?) : (Any?) -> Any {
    constructor(items: ArrayList<*>, active: Boolean) : this(0, active, items)
    constructor(active: Boolean, state: State<*>, kind: Int) : this(kind, active, state)

    override fun invoke(arg: Any?): Any {
        when (kind) {
            0 -> {
                val scope = arg as LazyListScope
                val items = value as ArrayList<*>
                scope.items(items.size, { rowKey(items[it]) }, { null }, unchecked(composableLambdaInstance(-632812321, true, RowItemContent(items, active))))
            }
            1 -> {
                val layout = arg as TextLayoutResult
                // Compares the upper 32 bits of the packed long c with layout.b.d_3. Shrinking
                // only happens while active.
                if (active && layout.didOverflowWidth) {
                    val textSize = value as MutableState<Any?>
                    if ((textSize.value as Number).toFloat() > 10.0f) {
                        // Each call lowers the value by 0.5 while it is above 10. For example,
                        // 11.0 becomes 10.5, then 10.0, and then it stays there.
                        textSize.value = (textSize.value as Number).toFloat() - 0.5f
                    }
                }
            }
            else -> {
                val layer = arg as GraphicsLayerScope
                // When inactive, 0 is passed and the state is not read.
                layer.alpha = if (active) ((value as State<*>).value as Number).toFloat() else 0.0f
            }
        }
        return Unit
    }
}
