/*
 * Turns the four arrow keys into page moves on items matched by a == pageNumber + offset: left and
 * right step by one and hand a PageStepJob to Y5.B_2.u, up and down step by the count of items
 * sharing the current item's q and hand a PageLoadJob. It returns false for other keys, a failed
 * o.a.n check or refused lower-side moves, and true when a move is scheduled or refused at the
 * upper bound.
 */
package app.pager

import android.view.KeyEvent
import B.B_2
import B.t_2
import Y5.z_2

@Suppress("UNCHECKED_CAST")
class KeyEventPageHandler(
    val repository: B_2,
    val pageNumber: Int,
    val pageCount: Int,
    val scope: z_2,
    val offset: Int,
    val cache: FocusCache,
) : (u0.b_2) -> Boolean {

    override fun invoke(event: u0.b_2): Boolean {
        val raw: KeyEvent = event.a

        val isUp = u0.a.a(h6.u_2.e(raw.keyCode), u0.a.f)
        val isDown = u0.a.a(h6.u_2.e(raw.keyCode), u0.a.e)
        val isLeft = u0.a.a(h6.u_2.e(raw.keyCode), u0.a.g)
        val isRight = u0.a.a(h6.u_2.e(raw.keyCode), u0.a.h)

        if (!o.a.n(u0.c_2.z(raw), 2) || (!isUp && !isDown && !isLeft && !isRight)) {
            return false
        }

        val items = repository.g().g as List<t_2>

        if (isLeft || isRight) {
            val current = items.firstOrNull { it.a == pageNumber + offset }
            // Left is refused when no current item matches or its r is 0.
            if (isLeft && (current == null || current.r == 0)) return false

            val next = if (isLeft) pageNumber - 1 else pageNumber + 1
            // Out-of-range targets return true without scheduling anything.
            if (next < 0 || next >= pageCount) return true

            Y5.B_2.u(
                scope,
                null,
                null,
                PageStepJob(
                    items,
                    cache,
                    next,
                    offset,
                    repository,
                ),
                3,
            )
            return true
        }

        val current = items.firstOrNull { it.a == pageNumber + offset } ?: return false
        // E.g. three items sharing current.q give step 3, so up from page 2 targets 5 and down
        // targets -1, which returns false.
        val span = items.count { it.q == current.q }
        val step = if (span < 1) 1 else span
        val next = if (isUp) pageNumber + step else pageNumber - step
        if (isDown && next < 0) return false
        if (next >= pageCount) return true

        Y5.B_2.u(
            scope,
            null,
            null,
            PageLoadJob(items, cache, next, offset, repository),
            3,
        )
        return true
    }
}
