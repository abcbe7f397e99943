/*
 * Reads enabledState once per run: when true it passes animator.f and a new t.c_2 to t.Q_2.a and
 * stops; otherwise it calls e(1.0f) on animator, then d_2.c with 1.12f.
 */
package app.pager

import androidx.compose.runtime.MutableState as i0_2
import kotlinx.coroutines.CoroutineScope as z_2
import androidx.compose.animation.core.Animatable as d_2
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.tween

class ToggleAnimationJob(
    val animator: d_2<Float, *>,
    val enabledState: i0_2<Boolean>,
) : suspend (z_2) -> Unit {

    override suspend operator fun invoke(scope: z_2) {
        val enabled = enabledState.value
        if (enabled) {
            animator.stop()
            return
        }
        animator.snapTo(1.0f)
        animator.animateTo(1.12f, tween(15000, easing = LinearEasing))
    }
}
