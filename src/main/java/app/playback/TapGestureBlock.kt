/*
 * The tap step of the player's touch gesture (PointerInputLambda mode 0): hands [handler] where the
 * tap fell across the width (0 left edge .. 1 right edge). A tap within [timeout] ms of the one
 * before is the same touch bouncing and is dropped.
 */
package app.playback

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerInputScope

class TapGestureBlock(
    private val handler: (Any?) -> Any?,
    private val scope: PointerInputScope,
    private val timeout: Long,
) : (Offset) -> Unit {
    private var last = 0L

    override fun invoke(offset: Offset) {
        val now = android.os.SystemClock.uptimeMillis()
        if (last != 0L && now - last < timeout) return
        last = now
        handler(offset.x / scope.size.width.coerceAtLeast(1))
    }
}
