/*
 * The content type of a lazy list or grid item by its index: the default of items(list), which
 * reads the entry and gives no type (null).
 */
package com.up10.iptv.ai

class ItemTypeLambda(val kind: Int, val list: List<*>) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        list[index]
        return null
    }
}
