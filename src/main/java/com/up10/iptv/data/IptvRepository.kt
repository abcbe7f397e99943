/*
 * The IPTV account manager and catalogue source. It keeps the saved Xtream servers (each with its
 * account), the saved M3U lists and which of them is active in its own preferences file "iptv".
 * Against an Xtream panel it talks through XtreamApi (Retrofit + Gson over the app's OkHttpClient,
 * whose host names go through SafeDns); an M3U list is downloaded and parsed into live channels.
 * The catalogues are kept in memory as CatalogSnapshots and cut into Sections: the synthetic
 * "all", "kids" and "other" sections plus one per category, filtered by text, with parental
 * control applied by the *SectionsOf variants. The small lambdas of the section builders live as
 * statics in the IptvRepository$...$2 classes that the R8 lambda groups call.
 */
package com.up10.iptv.data

import android.content.Context
import android.util.Base64
import android.util.Log
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.up10.iptv.IptvApp
import java.io.IOException
import java.net.URLDecoder
import java.text.Normalizer
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import okhttp3.Request
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

class IptvRepository(context: Context) {
    /** A saved M3U list: its link, the name shown for it and its guide (XMLTV) address. */
    data class SavedM3u(val link: String, val name: String, val epg: String)

    /** A pasted server link cut into the login fields; user and password only when the link has them. */
    data class Link(val server: String, val user: String?, val pass: String?)

    private class M3uList(val link: String, val catalog: CatalogSnapshot<LiveStream>, val urls: Map<Int, String>, val epg: String)

    private val prefs = context.getSharedPreferences("iptv", Context.MODE_PRIVATE)
    private val client by lazy(SwitchSupplier(1) as () -> OkHttpClient)
    private val json by lazy(SwitchSupplier(2) as () -> Gson)
    @Volatile private var api: Pair<String, XtreamApi>? = null
    @Volatile private var m3u: M3uList? = null
    private val catalogs = ConcurrentHashMap<String, CatalogSnapshot<*>>()
    /** "type:categoryId" of the categories whose names look adult (Parental.looksAdult). */
    private val adult = ConcurrentHashMap.newKeySet<String>()

    /** The active Xtream account, or null when none was saved. */
    val credentials: Credentials?
        get() {
            val user = prefs.getString("user", null) ?: return null
            return Credentials(user, prefs.getString("pass", null) ?: return null)
        }

    /** True while the active source is an M3U list rather than an Xtream server. */
    val isM3u: Boolean get() = !prefs.getString("m3u", null).isNullOrEmpty()

    /** The active Xtream server ("" when none). */
    fun getBaseUrl(): String = prefs.getString("base", null).orEmpty()

    val savedServers: List<String> get() = prefs.getString("servers", null).orEmpty().split('\n').filter { it.isNotEmpty() }

    val savedM3us: List<SavedM3u>
        get() = prefs.getString("m3us", null)?.let { json.fromJson<List<SavedM3u>>(it, M3U_LIST) }.orEmpty()

    /** The (user, password) saved for [server], or null when it is kept without an account. */
    fun accountFor(server: String): Pair<String, String>? {
        val s = normalizeUrl(server)
        val user = prefs.getString("u:$s", null) ?: return null
        return user to prefs.getString("p:$s", null).orEmpty()
    }

    /** "host:8080/" -> "http://host:8080": a scheme, no query, no trailing "/", player_api.php or get.php. */
    fun normalizeUrl(url: String): String {
        val u = url.trim().substringBefore('?').trimEnd('/')
        if (u.isEmpty()) return u
        return (if ("://" in u) u else "http://$u").removeSuffix("/player_api.php").removeSuffix("/get.php").trimEnd('/')
    }

    /** Cuts a pasted link (get.php?username=..&password=.., or .../live/user/pass/id.ts) into server, user and password. */
    fun parseLink(text: String): Link {
        val url = text.trim().let { if ("://" in it) it else "http://$it" }
        val rest = url.substringAfter("://")
        val hostEnd = rest.indexOfAny(charArrayOf('/', '?')).let { if (it < 0) rest.length else it }
        val query = rest.substringAfter('?', "").split('&').associate {
            it.substringBefore('=') to runCatching { URLDecoder.decode(it.substringAfter('=', ""), "UTF-8") }.getOrDefault("")
        }
        val path = rest.substring(hostEnd).substringBefore('?').split('/').filter { it.isNotEmpty() }
        val inPath = path.size >= 3 && path[0] in setOf("live", "movie", "series")
        return Link(
            url.substringBefore("://") + "://" + rest.substring(0, hostEnd),
            (query["username"] ?: path.getOrNull(1).takeIf { inPath })?.ifEmpty { null },
            (query["password"] ?: path.getOrNull(2).takeIf { inPath })?.ifEmpty { null },
        )
    }

    /** Signs in to [url] as a test: null user or password means the active account's. Success carries the account state. */
    suspend fun testServer(url: String, user: String?, pass: String?): Result<String> = runCatching {
        auth(normalizeUrl(url), user ?: credentials?.username.orEmpty(), pass ?: credentials?.password.orEmpty())
    }

    /** Signs in to [url] and, when the panel accepts the account, saves it and makes it the active source. */
    suspend fun login(url: String, user: String, pass: String): Result<String> = runCatching {
        val base = normalizeUrl(url)
        val message = auth(base, user, pass)
        val servers = savedServers.let { if (base in it) it else it + base }
        prefs.edit().putString("base", base).putString("user", user).putString("pass", pass).putString("m3u", "")
            .putString("servers", joinList(servers)).putString("u:$base", user).putString("p:$base", pass).apply()
        changed()
        message
    }

    /** Makes [url] the active Xtream server, with the account saved for [accountOf] (else the active one). */
    fun updateBaseUrl(url: String, accountOf: String) {
        val account = accountFor(accountOf)
        val edit = prefs.edit().putString("base", normalizeUrl(url)).putString("m3u", "")
        if (account != null) edit.putString("user", account.first).putString("pass", account.second)
        edit.apply()
        changed()
    }

    fun removeServer(url: String) {
        val s = normalizeUrl(url)
        prefs.edit().putString("servers", joinList(savedServers.filter { it != s })).remove("u:$s").remove("p:$s").apply()
    }

    fun isCurrentM3u(link: String): Boolean = prefs.getString("m3u", null) == link

    /** Makes the list at [link] the active source, kept under [name] (its guide address stays). */
    fun saveM3uSelection(link: String, name: String) {
        saveM3u(SavedM3u(link, name, savedM3us.firstOrNull { it.link == link }?.epg.orEmpty()))
        prefs.edit().putString("m3u", link).apply()
        changed()
    }

    fun deleteM3u(saved: SavedM3u) {
        prefs.edit().putString("m3us", json.toJson(savedM3us.filter { it.link != saved.link })).apply()
    }

    /** Downloads and reads the list at [link] without keeping it. */
    suspend fun testM3u(link: String): Result<String> = runCatching {
        "Lista OK: ${fetchM3u(link).catalog.items.size} canais"
    }

    /** Downloads the list at [link], saves it (guide: [epg], else the list's own url-tvg) and makes it the active source. */
    suspend fun loadM3u(link: String, name: String, epg: String): Result<String> = runCatching {
        val list = fetchM3u(link)
        saveM3u(SavedM3u(link, name, epg.ifBlank { list.epg }))
        prefs.edit().putString("m3u", link).apply()
        changed()
        m3u = list
        "Lista carregada: ${list.catalog.items.size} canais"
    }

    /** The address to play [stream] at: the list's own for an M3U channel, else the panel's live path. */
    fun liveUrl(stream: LiveStream, format: String = if (IptvApp.settings.liveFormat == "m3u8") "m3u8" else "ts"): String? {
        if (isM3u) return m3u?.urls?.get(stream.streamId)
        val c = credentials ?: return null
        return "${getBaseUrl()}/live/${c.username}/${c.password}/${stream.streamId}.$format"
    }

    /**
     * The programmes of a channel from the panel (short EPG, or the whole table when [full]), titles
     * decoded, times moved by the guide offset setting. Empty for an M3U list or on any failure.
     */
    suspend fun epg(streamId: Int, full: Boolean = false): List<Program> = runCatching {
        val shift = IptvApp.settings.epgOffsetHours * 3_600_000L
        val r = if (isM3u) null else xtream { u, p -> if (full) fullEpg(u, p, streamId) else shortEpg(u, p, streamId) }
        r?.listings.orEmpty().mapNotNull { l ->
            val start = l.startTs?.toLongOrNull() ?: return@mapNotNull null
            val end = l.stopTs?.toLongOrNull() ?: return@mapNotNull null
            Program(decode(l.title), decode(l.description), start * 1000 + shift, end * 1000 + shift)
        }
    }.getOrElse(MappingFunction(25) as (Throwable) -> List<Program>)

    suspend fun vodInfo(vodId: Int): VodInfo? = xtream { u, p -> vodInfo(u, p, vodId) }.info

    suspend fun seriesInfo(seriesId: Int): SeriesInfoResponse = xtream { u, p -> seriesInfo(u, p, seriesId) }

    /** Live sections with the parental locks applied. */
    suspend fun liveSectionsOf(query: String = ""): List<Section<LiveStream>> =
        Parental.filter("live", liveSectionsRaw(query), MappingFunction(10) as (LiveStream) -> String?)

    suspend fun liveSectionsRaw(query: String = ""): List<Section<LiveStream>> = withContext(Dispatchers.IO) {
        sections(liveCatalog(), query, MappingFunction(11), MappingFunction(12), MappingFunction(13), SectionFilter(0), MappingFunction(29))
    }

    suspend fun movieSectionsRaw(query: String = ""): List<Section<VodStream>> = withContext(Dispatchers.IO) {
        val c = catalog("movie") { if (isM3u) empty() else xtream { u, p -> snapshot(runCatching { vodCategories(u, p) }, vodStreams(u, p)) } }
        sections(c, query, MappingFunction(15), MappingFunction(14), MappingFunction(16), SectionFilter(1), ItemFunction(0))
    }

    suspend fun seriesSectionsRaw(query: String = ""): List<Section<SeriesItem>> = withContext(Dispatchers.IO) {
        val c = catalog("series") { if (isM3u) empty() else xtream { u, p -> snapshot(runCatching { seriesCategories(u, p) }, series(u, p)) } }
        sections(c, query, MappingFunction(17), MappingFunction(18), MappingFunction(19), SectionFilter(2), MappingFunction(28))
    }

    /** Whether items of category [catId] are hidden from the aggregate sections (hide-adult setting). */
    fun isHidden(type: String, catId: String?): Boolean = IptvApp.settings.hideAdult && "$type:$catId" in adult

    private suspend fun liveCatalog(): CatalogSnapshot<LiveStream> = catalog("live") {
        val link = prefs.getString("m3u", null).orEmpty()
        if (link.isEmpty()) xtream { u, p -> snapshot(runCatching { liveCategories(u, p) }, liveStreams(u, p)) }
        else (m3u?.takeIf { it.link == link } ?: fetchM3u(link).also { m3u = it }).catalog
    }

    /** The kept catalogue of [type]; one older than CATALOG_TTL_MS is loaded again, kept if that fails. */
    private suspend fun <T> catalog(type: String, load: suspend () -> CatalogSnapshot<T>): CatalogSnapshot<T> {
        @Suppress("UNCHECKED_CAST") val old = catalogs[type] as CatalogSnapshot<T>?
        if (old != null && System.currentTimeMillis() - old.savedAt < CATALOG_TTL_MS) return old
        val fresh = runCatching { load() }.onFailure { if (old == null) throw it }.onFailure(MappingFunction(27) as (Throwable) -> Unit).getOrNull() ?: return old!!
        fresh.cats.filter { Parental.looksAdult(it.name) }.forEach { adult += "$type:${it.id}" }
        catalogs[type] = fresh
        return fresh
    }

    private fun <T> snapshot(cats: Result<List<Category>>, items: List<T>) =
        CatalogSnapshot(System.currentTimeMillis(), cats.getOrElse(MappingFunction(25) as (Throwable) -> List<Category>), items)

    private fun <T> empty() = CatalogSnapshot<T>(System.currentTimeMillis(), emptyList(), emptyList())

    /** The group instances pass untyped: [visible] and [matches] give Booleans, [catOf] a category id. */
    private fun <T> sections(
        snap: CatalogSnapshot<T>, query: String, visible: Function1<Any?, Any?>, catOf: Function1<Any?, Any?>,
        sortKey: Function1<Any?, Any?>, matches: Function2<Any?, Any?, Any?>, key: Function1<Any?, Any?>,
    ): List<Section<T>> {
        val cat = { t: T -> catOf(t) as String? }
        val items = snap.items.filter { query.isBlank() || matches(it, query) == true }.sortedWith(compareBy { sortKey(it) as Comparable<*> })
        val known = snap.cats.map { it.id }.toSet()
        val kids = snap.cats.filter { KIDS.containsMatchIn(norm(it.name)) }.map { it.id }.toSet()
        val byCat = items.groupBy(cat)
        return listOf(Section(Category("all", "Tudo"), items.filter { visible(it) == true }.distinctBy(key))) +
            listOf(Section(Category("kids", "Infantil"), items.filter { cat(it) in kids })).filter { it.items.isNotEmpty() } +
            snap.cats.mapNotNull { c -> byCat[c.id]?.let { Section(c, it) } } +
            listOf(Section(Category("other", "Outros"), items.filter { cat(it) !in known })).filter { it.items.isNotEmpty() }
    }

    private suspend fun <T> xtream(call: suspend XtreamApi.(String, String) -> T): T {
        val c = credentials ?: throw IOException("Nenhuma conta conectada")
        return api(getBaseUrl()).call(c.username, c.password)
    }

    private fun api(base: String): XtreamApi = api?.takeIf { it.first == base }?.second
        ?: Retrofit.Builder().baseUrl("$base/").client(client).addConverterFactory(GsonConverterFactory.create(json)).build()
            .create(XtreamApi::class.java).also { api = base to it }

    private suspend fun auth(base: String, user: String, pass: String): String {
        val info = api(base).auth(user, pass).userInfo
        if (info?.auth != 1) throw IOException("Usuário ou senha incorretos")
        val until = info.expDate?.toLongOrNull()?.let { " · até " + SimpleDateFormat("dd/MM/yyyy", Locale.ROOT).format(Date(it * 1000)) }
        return "Conectado · conta ${info.status ?: "Active"}${until.orEmpty()}"
    }

    /** A new account or source: the kept catalogues belong to the old one. */
    private fun changed() {
        catalogs.clear()
        adult.clear()
    }

    private fun saveM3u(saved: SavedM3u) {
        val list = savedM3us.toMutableList()
        val i = list.indexOfFirst { it.link == saved.link }
        if (i < 0) list += saved else list[i] = saved
        prefs.edit().putString("m3us", json.toJson(list)).apply()
    }

    private suspend fun fetchM3u(link: String): M3uList = withContext(Dispatchers.IO) {
        val text = client.newCall(Request.Builder().url(link).build()).execute().use { r ->
            if (!r.isSuccessful) throw IOException("HTTP ${r.code}")
            r.body?.string().orEmpty()
        }
        parseM3u(link, text).also { if (it.catalog.items.isEmpty()) throw IOException("Lista M3U sem canais") }
    }

    /** #EXTINF lines with tvg-logo / group-title attributes and the name after the comma; the next plain line is the address. */
    private fun parseM3u(link: String, text: String): M3uList {
        val cats = LinkedHashMap<String, Category>()
        val items = ArrayList<LiveStream>()
        val urls = HashMap<Int, String>()
        var epg = ""
        var info: String? = null
        for (line in text.lineSequence().map { it.trim() }) {
            if (line.startsWith("#EXTM3U")) epg = attrs(line).let { it["url-tvg"] ?: it["x-tvg-url"] }.orEmpty()
            else if (line.startsWith("#EXTINF")) info = line
            else if (line.isNotEmpty() && !line.startsWith("#") && info != null) {
                val a = attrs(info)
                val group = a["group-title"].orEmpty()
                val id = line.hashCode() and 0x7fffffff
                if (group.isNotEmpty()) cats.getOrPut(group) { Category(group, group) }
                val name = info.substring(info.lastIndexOf('"') + 1).substringAfter(',').trim()
                items += LiveStream(items.size + 1, name.ifEmpty { a["tvg-name"].orEmpty() }, id, a["tvg-logo"]?.ifEmpty { null }, group.ifEmpty { null })
                urls[id] = line
                info = null
            }
        }
        return M3uList(link, CatalogSnapshot(System.currentTimeMillis(), cats.values.toList(), items), urls, epg)
    }

    private fun attrs(line: String) = ATTR.findAll(line).associate { it.groupValues[1] to it.groupValues[2] }

    private fun decode(s: String?): String =
        s.orEmpty().let { runCatching { String(Base64.decode(it, Base64.DEFAULT), Charsets.UTF_8) }.getOrDefault(it) }

    companion object {
        private const val TAG = "IptvRepository"
        private const val CATALOG_TTL_MS = 6 * 3_600_000L
        private val KIDS = Regex("infanti|kids|crianca|desenho|cartoon")
        private val ATTR = Regex("([\\w-]+)=\"([^\"]*)\"")
        private val M3U_LIST = object : TypeToken<List<SavedM3u>>() {}.type

        @JvmStatic fun createClient(): OkHttpClient = IptvApp.http
        @JvmStatic fun createJson(): Gson = Gson()
        @JvmStatic fun liveKey(stream: LiveStream): String = "live:" + stream.streamId
        @JvmStatic fun movieKey(movie: VodStream): String = "movie:" + movie.streamId
        @JvmStatic fun seriesKey(series: SeriesItem): String = "series:" + series.seriesId

        /** A list that could not load is shown empty. */
        @JvmStatic fun onLoadError(t: Throwable): List<Nothing> {
            Log.w(TAG, "load failed", t)
            return emptyList()
        }

        /** A catalogue that could not load again stays as it was. */
        @JvmStatic fun onRefreshError(t: Throwable): Any {
            Log.w(TAG, "refresh failed, keeping the last catalogue", t)
            return Unit
        }

        @JvmStatic fun joinList(list: List<*>): String = list.joinToString("\n")

        /** Lowercase, without accents: what text search compares. */
        @JvmStatic fun norm(text: String): String =
            Normalizer.normalize(text, Normalizer.Form.NFD).replace(KidsKt.getDIACRITICS(), "").lowercase(Locale.ROOT)
    }
}
