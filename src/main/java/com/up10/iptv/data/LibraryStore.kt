/*
 * The user's library: favourite keys ("live:<id>", "movie:<id>", ...) and the continue-watching
 * entries, kept in preferences and mirrored in Compose state.
 */
package com.up10.iptv.data

import android.content.Context
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

class LibraryStore(context: Context) {
    private val prefs = context.getSharedPreferences("biblioteca", Context.MODE_PRIVATE)
    private val gson = Gson()

    /** Chaves dos favoritos. */
    val favs = mutableStateOf(prefs.getStringSet("favs", null)?.toSet().orEmpty())

    /** Continuar assistindo, mais recente primeiro. */
    val continueList = mutableStateListOf<WatchEntry>().apply {
        prefs.getString("continuar", null)?.let { runCatching { gson.fromJson<List<WatchEntry>>(it, object : TypeToken<List<WatchEntry>>() {}.type) }.getOrNull() }?.let { addAll(it) }
    }

    /** Adds or removes [key]; true when it is a favourite afterwards. */
    fun toggleFav(key: String): Boolean {
        val now = favs.value.let { if (key in it) it - key else it + key }
        favs.value = now
        prefs.edit().putStringSet("favs", now).apply()
        return key in now
    }

    fun clearContinue(key: String) {
        continueList.removeAll { it.key == key }
        prefs.edit().putString("continuar", gson.toJson(continueList.toList())).apply()
    }
}
