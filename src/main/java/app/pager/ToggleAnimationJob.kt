/*
 * Reads enabledState once per run: when true it passes animator.f and a new t.c_2 to t.Q_2.a and
 * stops; otherwise it calls e(1.0f) on animator, then d_2.c with 1.12f.
 */
package app.pager

import R.i0_2
import Y5.z_2
import t.d_2

class ToggleAnimationJob(
    val animator: d_2<Float, *>,
    val enabledState: i0_2<Boolean>,
) : suspend (z_2) -> Unit {

    override suspend operator fun invoke(scope: z_2) {
        val enabled = enabledState.value
        if (enabled) {
            t.Q_2.a(animator.f, t.c_2(animator, null))
            return
        }
        animator.e(1.0f)
        d_2.c(animator, 1.12f, t.e.p(15000, 0, t.B_2.b, 2), null, 12)
    }
}
