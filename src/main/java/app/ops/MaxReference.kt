/*
 * Two-Int function returning the larger argument, e.g. (3, 7) gives 7.
 */
package app.ops

class MaxReference : Function2<Int, Int, Int> {
    override fun invoke(p1: Int, p2: Int): Int {
        return maxOf(p1, p2)
    }

    companion object {
        val MAX = MaxReference()
    }
}
