/*
 * Zero-argument function returning null for every kind, so NULL_FIRST and NULL_SECOND behave
 * alike.
 */
package app.ops

class NullProvider(private val kind: Int) : Function0<Any?> {
    override fun invoke(): Any? {
        if (kind != 0) {
            return null
        }
        return null
    }

    companion object {
        val NULL_FIRST = NullProvider(0)
        val NULL_SECOND = NullProvider(1)
    }
}
