/*
 * Acts on a captured list of components according to kind. Kinds 0, 1, 2, 4, 5 and 10 place every
 * item at offset zero in list order and return Unit. The remaining kinds read one item at the
 * index passed in and return null.
 */
package app.ops

import androidx.compose.ui.layout.Placeable
import androidx.compose.ui.layout.Placeable.PlacementScope

class ListApplier(
    private val kind: Int,
    private val items: ArrayList<Any?>
) : Function1<Any?, Any?> {
    override fun invoke(p0: Any?): Any? {
        return when (kind) {
            0 -> {
                val scope = p0 as PlacementScope
                val size = items.size
                for (i in 0 until size) {
                    with(scope) { (items[i] as Placeable).placeRelative(0, 0) }
                }
                // Returns from invoke directly rather than yielding a value from the when.
                return kotlin.Unit
            }
            1 -> (p0 as PlacementScope).let { scope ->
                for (component in items) {
                    with(scope) { (component as Placeable).placeWithLayer(0, 0) }
                }
                kotlin.Unit
            }
            2 -> (p0 as PlacementScope).let { scope ->
                for (component in items) {
                    with(scope) { (component as Placeable).place(0, 0) }
                }
                kotlin.Unit
            }
            3 -> {
                // The read element is discarded; a non-Number argument throws ClassCastException
                // and an index outside 0 until size throws IndexOutOfBoundsException, e.g. 2.7
                // truncates to index 2.
                items[(p0 as Number).toInt()]
                null
            }
            4 -> (p0 as PlacementScope).let { scope ->
                for (component in items) {
                    with(scope) { (component as Placeable).placeWithLayer(0, 0) }
                }
                kotlin.Unit
            }
            5 -> (p0 as PlacementScope).let { scope ->
                var i = 0
                // size holds the last index, so an empty list gives -1 and skips the loop; with
                // three items, i runs 0, 1, 2 and then Unit is returned.
                val size = items.size - 1
                if (size >= 0) {
                    while (true) {
                        with(scope) { (items[i] as Placeable).placeWithLayer(0, 0) }
                        if (i != size) {
                            i++
                        } else {
                            return kotlin.Unit
                        }
                    }
                }
                kotlin.Unit
            }
            6 -> {
                items[(p0 as Number).toInt()]
                null
            }
            7 -> {
                items[(p0 as Number).toInt()]
                null
            }
            8 -> {
                items[(p0 as Number).toInt()]
                null
            }
            9 -> {
                items[(p0 as Number).toInt()]
                null
            }
            10 -> (p0 as PlacementScope).let { scope ->
                for (component in items) {
                    with(scope) { (component as Placeable).place(0, 0) }
                }
                kotlin.Unit
            }
            else -> {
                // Any kind above 10 also takes this index path.
                items[(p0 as Number).toInt()]
                null
            }
        }
    }
}
