/*
 * Places one captured component into a PlacementScope at offset zero, with kind choosing the
 * placement call: placeRelative, place or placeWithLayer. Kind 12 works out its own offset instead
 * and mirrors x for a right-to-left parent. Any kind above 13 falls back to placeWithLayer.
 */
package app.ops

import unit.LayoutDirection
import unit.Offsets

class NodeApplier(
    private val target: SettingsComponents,
    private val kind: Int
) : Function1<Any?, Unit> {
    override fun invoke(p1: Any?) {
        when (kind) {
            0 -> PlacementScope.placeRelative(p1 as PlacementScope, target, 0, 0)
            1 -> PlacementScope.place(p1 as PlacementScope, target, 0, 0)
            2 -> PlacementScope.placeWithLayer(p1 as PlacementScope, target, 0, 0)
            3 -> PlacementScope.place(p1 as PlacementScope, target, 0, 0)
            4 -> PlacementScope.place(p1 as PlacementScope, target, 0, 0)
            5 -> PlacementScope.placeWithLayer(p1 as PlacementScope, target, 0, 0)
            6 -> PlacementScope.placeWithLayer(p1 as PlacementScope, target, 0, 0)
            7 -> PlacementScope.place(p1 as PlacementScope, target, 0, 0)
            8 -> PlacementScope.place(p1 as PlacementScope, target, 0, 0)
            9 -> PlacementScope.place(p1 as PlacementScope, target, 0, 0)
            10 -> PlacementScope.placeWithLayer(p1 as PlacementScope, target, 0, 0)
            11 -> PlacementScope.placeWithLayer(p1 as PlacementScope, target, 0, 0)
            12 -> {
                val scope = p1 as PlacementScope
                // Mirror the x position when the parent is laid out right-to-left
                if (scope.parentLayoutDirection() != LayoutDirection.Ltr && scope.parentWidth() != 0) {
                    // Example: a parentWidth of 300 and a target width of 100 give x 200, so the
                    // target's right edge lines up with the parent's; a parent width of 0 skips
                    // mirroring.
                    val x = scope.parentWidth() - target.width
                    val y = 0L.toInt()
                    PlacementScope.beginPlacement(scope, target)
                    // The offset is packed with x in the high 32 bits and y in the low 32, and y
                    // is masked so a negative y cannot sign-extend over x; apparentOffset is then
                    // added.
                    target.placeAt(Offsets.plus((y.toLong() and 0xffffffffL) or ((x - y).toLong() shl 32), target.apparentOffset), 0.0f, null)
                } else {
                    PlacementScope.beginPlacement(scope, target)
                    target.placeAt(Offsets.plus(0L, target.apparentOffset), 0.0f, null)
                }
            }
            13 -> PlacementScope.placeWithLayer(p1 as PlacementScope, target, 0, 0)
            else -> PlacementScope.placeWithLayer(p1 as PlacementScope, target, 0, 0)
        }
    }
}
