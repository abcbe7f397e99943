/*
 * The home feed snapshot other apps read through HomeFeedProvider: a small JSON kept in preferences,
 * written by the app when its home screen has something to show.
 */
package com.up10.iptv.data

import android.content.Context
import com.google.gson.Gson

object HomeFeed {
    private fun prefs(ctx: Context) = ctx.getSharedPreferences("home_feed", Context.MODE_PRIVATE)

    /** The last snapshot, or null when none was written. */
    fun read(ctx: Context): String? = prefs(ctx).getString("json", null)

    /** Keeps the channels the home screen shows as the snapshot, connected, used now. */
    fun write(ctx: Context, channels: List<LiveStream>) {
        val json = Gson().toJson(mapOf("v" to 1, "connected" to true, "usedAt" to System.currentTimeMillis(),
            "channels" to channels.map { mapOf("id" to it.streamId, "name" to it.name, "icon" to it.icon) }))
        prefs(ctx).edit().putString("json", json).apply()
    }
}
