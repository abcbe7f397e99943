/*
 * The vertical-drag step of the player's swipe gesture (PointerInputLambda mode 1): each drag move is
 * consumed and its distance, in dp, handed to [handler], which decides what a swipe does.
 */
package gestures

import androidx.compose.ui.input.pointer.PointerInputChange
import androidx.compose.ui.input.pointer.PointerInputScope

class DragGestureBlock(
    private val handler: (Any?) -> Any?,
    private val scope: PointerInputScope,
    @Suppress("UNUSED_PARAMETER") timeout: Long,
) : (PointerInputChange, Float) -> Unit {
    override fun invoke(change: PointerInputChange, dragAmount: Float) {
        change.consume()
        handler(dragAmount / scope.density)
    }
}
