/*
 * Keeps favorite teams as boolean flags in private SharedPreferences, keyed by normalized team
 * name. toggle flips a flag and bumps a Compose state counter that has reads, so UI calling has or
 * any recomposes after each change.
 */
package com.up10.iptv.data

import android.content.Context
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.setValue
import services.AppServices

/** Times favoritos, persistidos em SharedPreferences. */
object FavTeams {
    private val prefs get() = AppServices.context().getSharedPreferences("times_fav", Context.MODE_PRIVATE)
    private fun key(t: Team) = GamesRepository.norm(t.name)

    // Lido em has() para que quem observa seja atualizado a cada toggle.
    var version by mutableIntStateOf(0); private set

    /**
     * A blank name never counts as a favorite, even if a flag is stored under its key.
     */
    fun has(t: Team): Boolean { version; return t.name.isNotBlank() && prefs.getBoolean(key(t), false) }
    fun any(g: Game): Boolean = has(g.home) || has(g.away)
    fun toggle(t: Team) {
        val k = key(t)
        if (prefs.getBoolean(k, false)) prefs.edit().remove(k).apply() else prefs.edit().putBoolean(k, true).apply()
        version++
    }
}
