/*
 * The key of a lazy list or grid item by its index, as the items(...) calls of the grids take it:
 * the key function applied to the list's entry (kind 17, itemsIndexed: to the index and the entry).
 */
package app.pager

class ItemKeyLambda(val keyFn: Function<Any?>, val kind: Int, val list: List<*>) : (Int) -> Any {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(index: Int): Any =
        if (kind == 17) (keyFn as (Any?, Any?) -> Any)(index, list[index])
        else (keyFn as (Any?) -> Any)(list[index])
}
