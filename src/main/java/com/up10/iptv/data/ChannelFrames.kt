/*
 * The last frame seen of each live channel, kept in memory for previews in the channel lists; the
 * store holds a few channels and drops the least recently used one.
 */
package com.up10.iptv.data

import android.graphics.Bitmap
import android.util.LruCache

object ChannelFrames {
    private val store by lazy(SwitchSupplier(0) as () -> LruCache<Int, Bitmap>)

    /** Channel id -> its last frame. */
    @JvmStatic
    fun createStore(): LruCache<Int, Bitmap> = LruCache(12)

    fun put(streamId: Int, frame: Bitmap) {
        store.put(streamId, frame)
    }

    operator fun get(streamId: Int): Bitmap? = store.get(streamId)
}
