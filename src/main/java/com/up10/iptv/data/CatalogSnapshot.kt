/*
 * Holds a saved catalog: its categories, items of any type and its save time.
 */
package com.up10.iptv.data

data class CatalogSnapshot<T>(val savedAt: Long, val cats: List<Category>, val items: List<T>)
