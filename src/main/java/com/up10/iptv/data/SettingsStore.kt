/*
 * The app's preferences: each one kept in SharedPreferences under its property name and mirrored in
 * Compose state, so the screens that read it redraw when it changes. Writes go through the static
 * save helpers (SettingsSetter is the lambda that calls them).
 */
package com.up10.iptv.data

import android.app.ActivityManager
import android.content.Context
import android.content.SharedPreferences
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

class SettingsStore(context: Context) {
    private val prefs: SharedPreferences = context.getSharedPreferences("settings", Context.MODE_PRIVATE)
    private val states = HashMap<String, MutableState<Any?>>()

    /** Aparelho com pouca memória: o sistema diz que é "low RAM". */
    val lowEnd: Boolean = (context.getSystemService(Context.ACTIVITY_SERVICE) as? ActivityManager)?.isLowRamDevice == true

    var playerMode by string("playerMode", "estendido")
    var trailerQuality by string("trailerQuality", "auto")
    var trailerMode by string("trailerMode", "app")
    var groupChannels by bool("groupChannels", true)
    var previewSound by bool("previewSound", true)
    var pauseTv by bool("pauseTv", false)
    var pauseTvMin by int("pauseTvMin", 10)
    var infoBarSeconds by int("infoBarSeconds", 5)
    var backPrevChannel by bool("backPrevChannel", true)
    var infoBarOpacity by int("infoBarOpacity", 100)
    var epgOffsetHours by int("epgOffsetHours", 0)
    var hideAdult by bool("hideAdult", false)
    var kidsLock by bool("kidsLock", false)
    var hideLocked by bool("hideLocked", false)
    var epgSource by string("epgSource", "server_first")
    var epgExtOffset by string("epgExtOffset", "auto")
    var epgExtraUrl by string("epgExtraUrl", "")
    var gamesUrl by string("gamesUrl", "")
    var subtitleLang by string("subtitleLang", "")
    var ccSize by string("ccSize", "m")
    var ccColor by string("ccColor", "branca")
    var ccBox by bool("ccBox", true)
    var ccPos by string("ccPos", "baixo")
    var aiSpeak by string("aiSpeak", "voice")
    var audioLang by string("audioLang", "pt")
    var qualityMode by string("qualityMode", "auto")
    var castMode by string("castMode", "auto")
    var liveFormat by string("liveFormat", "auto")
    var buffer by string("buffer", "normal")
    var resize by string("resize", "fit")
    var dnsSeguro by bool("dnsSeguro", true)
    /** SafeDns's DNS-over-HTTPS providers, space-separated (runs and tests point them at this machine). */
    var dnsProviders by string("dnsProviders", "https://1.1.1.1/dns-query?type=A&name= https://8.8.8.8/resolve?type=A&name=")
    var pinHash by string("pinHash", "")
    var parentalOn by bool("parentalOn", false)
    var lockedCategories by set("lockedCategories")
    var recTarget by string("recTarget", "")
    var handsFree by bool("handsFree", false)
    /** TMDB: the API (destaques, plataformas, logos, imagens do guia), its key and its image host. */
    var tmdbUrl by string("tmdbUrl", "https://api.themoviedb.org/3")
    var tmdbKey by string("tmdbKey", "")
    var tmdbImageUrl by string("tmdbImageUrl", "https://image.tmdb.org/t/p")
    /** Where TrailerFinder searches for trailers. */
    var trailerSearchUrl by string("trailerSearchUrl", "https://www.youtube.com")
    /** The list site read by ListaSite (its shop offer). */
    var listaSiteUrl by string("listaSiteUrl", "https://site.example/lista")

    // Hosts the services reach; runs and tests point them at the stand-ins (stubs/).
    var scoresHost by string("scoresHost", "https://site.api.espn.com")
    var channelTableBase by string("channelTableBase", "https://panel.example/ativa")
    var licenseSite by string("licenseSite", "https://site.example/ativa")
    var updateUrl by string("updateUrl", "https://site.example/ativa/versao.json")
    var speedTestUrl by string("speedTestUrl", "https://site.example/ativa/teste")
    var epgGuides by string("epgGuides", "https://site.example/ativa/guia.xml.gz")
    /** The AI assistant service (AiClient posts each question here); blank: not set up. */
    var aiUrl by string("aiUrl", "")

    private inner class Pref<T>(val key: String, val read: () -> T, val write: (T) -> Any?) : ReadWriteProperty<Any?, T> {
        @Suppress("UNCHECKED_CAST")
        override fun getValue(thisRef: Any?, property: KProperty<*>): T =
            states.getOrPut(key) { mutableStateOf(read()) }.value as T

        override fun setValue(thisRef: Any?, property: KProperty<*>, value: T) {
            write(value)
        }
    }

    private fun string(key: String, def: String) = Pref(key, { prefs.getString(key, def) ?: def }, SettingsSetter(this, key, 3))
    private fun int(key: String, def: Int) = Pref(key, { prefs.getInt(key, def) }, SettingsSetter(this, key, 1))
    private fun bool(key: String, def: Boolean) = Pref(key, { prefs.getBoolean(key, def) }, SettingsSetter(this, key, 2))
    private fun set(key: String) = Pref<Set<String>>(key, { prefs.getStringSet(key, null)?.toSet().orEmpty() }, SettingsSetter(this, key, 0))

    /** Keeps [value] under [key] and shows it to whoever reads the property. */
    private fun put(key: String, value: Any?, edit: SharedPreferences.Editor.() -> Unit): Any {
        prefs.edit().apply(edit).apply()
        states[key]?.value = value
        return Unit
    }

    companion object {
        @JvmStatic fun saveSet(store: SettingsStore, key: String, value: Set<String>): Any = store.put(key, value.toSet()) { putStringSet(key, value) }
        @JvmStatic fun saveInt(store: SettingsStore, key: String, value: Int): Any = store.put(key, value) { putInt(key, value) }
        @JvmStatic fun saveBoolean(store: SettingsStore, key: String, value: Boolean): Any = store.put(key, value) { putBoolean(key, value) }
        @JvmStatic fun saveString(store: SettingsStore, key: String, value: String?): Any = store.put(key, value.orEmpty()) { putString(key, value.orEmpty()) }
        @JvmStatic fun readBoolean(store: SettingsStore, key: String, def: Boolean): Any = store.prefs.getBoolean(key, def)

        /** Writes the setting named [key] from its text, converted to the property's own type. */
        @JvmStatic fun update(store: SettingsStore, key: String, value: String): Any {
            val type = runCatching { SettingsStore::class.java.getMethod("get" + key.replaceFirstChar { it.uppercase() }).returnType }.getOrNull()
            return when (type) {
                Int::class.javaPrimitiveType -> value.trim().toIntOrNull()?.let { saveInt(store, key, it) } ?: Unit
                Boolean::class.javaPrimitiveType -> saveBoolean(store, key, value.trim().toBoolean())
                Set::class.java -> saveSet(store, key, value.split(',').map { it.trim() }.filter { it.isNotEmpty() }.toSet())
                null -> Unit
                else -> saveString(store, key, value)
            }
        }

        /** Applies one setting received as a "key=value" line. */
        @JvmStatic fun handleValue(store: SettingsStore, value: String): Any =
            if ('=' in value) update(store, value.substringBefore('=').trim(), value.substringAfter('=')) else Unit
    }
}
