/*
 * Only casts its argument, CallbackScope for kind 0, PlacementScope otherwise; a wrong type throws
 * ClassCastException.
 */
package app.ops

import androidx.compose.ui.semantics.SemanticsPropertyReceiver as CallbackScope
import androidx.compose.ui.layout.Placeable.PlacementScope

class UnitBlock(private val kind: Int) : Function1<Any?, Unit> {
    override fun invoke(p1: Any?) {
        when (kind) {
            0 -> p1 as CallbackScope
            else -> p1 as PlacementScope
        }
    }

    companion object {
        val FIRST = UnitBlock(0)
        val SECOND = UnitBlock(1)
    }
}
