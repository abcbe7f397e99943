/*
 * The key of a category row of the parental block: the type and the category id, as Parental
 * stores locks ("live:12").
 */
package app.recording

import com.up10.iptv.data.Category

class KeyedItemLambda(val prefix: String, val kind: Int) : (Any?) -> Any {
    override fun invoke(item: Any?): Any = prefix + ":" + (item as Category).id
}
