/*
 * Two-Int function returning the smaller argument, e.g. (3, 7) gives 3.
 */
package app.ops

class MinReference : Function2<Int, Int, Int> {
    override fun invoke(p1: Int, p2: Int): Int {
        return minOf(p1, p2)
    }

    companion object {
        val MIN = MinReference()
    }
}
