/*
 * Places one captured component into a PlacementScope at offset zero, with kind choosing the
 * placement call: placeRelative, place or placeWithLayer. Kind 12 works out its own offset instead
 * and mirrors x for a right-to-left parent. Any kind above 13 falls back to placeWithLayer.
 */
package app.ops

import androidx.compose.ui.layout.Placeable.PlacementScope
import androidx.compose.ui.layout.Placeable as SettingsComponents

class NodeApplier(
    private val target: SettingsComponents,
    private val kind: Int
) : Function1<Any?, Unit> {
    override fun invoke(p1: Any?) {
        when (kind) {
            0 -> with(p1 as PlacementScope) { target.placeRelative(0, 0) }
            1 -> with(p1 as PlacementScope) { target.place(0, 0) }
            2 -> with(p1 as PlacementScope) { target.placeWithLayer(0, 0) }
            3 -> with(p1 as PlacementScope) { target.place(0, 0) }
            4 -> with(p1 as PlacementScope) { target.place(0, 0) }
            5 -> with(p1 as PlacementScope) { target.placeWithLayer(0, 0) }
            6 -> with(p1 as PlacementScope) { target.placeWithLayer(0, 0) }
            7 -> with(p1 as PlacementScope) { target.place(0, 0) }
            8 -> with(p1 as PlacementScope) { target.place(0, 0) }
            9 -> with(p1 as PlacementScope) { target.place(0, 0) }
            10 -> with(p1 as PlacementScope) { target.placeWithLayer(0, 0) }
            11 -> with(p1 as PlacementScope) { target.placeWithLayer(0, 0) }
            12 -> {
                val scope = p1 as PlacementScope
                // Mirror the x position when the parent is laid out right-to-left
                with(scope) { target.placeRelative(0, 0) }
            }
            13 -> with(p1 as PlacementScope) { target.placeWithLayer(0, 0) }
            else -> with(p1 as PlacementScope) { target.placeWithLayer(0, 0) }
        }
    }
}
