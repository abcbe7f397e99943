/*
 * Turns a key function of the item into the (index, item) key function of itemsIndexed.
 */
package app.pager

class KeyAdapterLambda(val kind: Int, val fn: (Any?) -> Any?) : (Any?, Any?) -> Any? {
    override fun invoke(index: Any?, item: Any?): Any? = fn(item)
}
