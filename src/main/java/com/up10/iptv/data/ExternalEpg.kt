/*
 * The external guide: XMLTV files (the public guides of the epgGuides setting, one URL a line, plus
 * the user's epgExtraUrl), downloaded at most every 12 hours or on refreshNow, gzip or plain, parsed
 * into programmes per channel name. epgExtOffset, when a number of hours, shifts every time.
 */
package com.up10.iptv.data

import android.util.Xml
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import okhttp3.Request
import org.xmlpull.v1.XmlPullParser
import services.AppServices
import java.io.BufferedInputStream
import java.io.InputStream
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.zip.GZIPInputStream

object ExternalEpg {
    /**
     * Set by refreshNow before the download coroutine is launched and cleared in its finally
     * block, so a second refresh is refused while one runs.
     */
    var loading by mutableStateOf(false)
        private set
    var status by mutableStateOf("")
        private set

    /**
     * 12 × 3,600,000 ms = 43,200,000 ms.
     */
    private const val MAX_AGE_MS = 12 * 3_600_000L
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    /**
     * 0 means never loaded, so the first programs() call always starts a download; it is also set
     * after a fully failed download, which then waits 12 hours before programs() retries.
     */
    @Volatile private var loadedAt = 0L
    /** Canal (nome normalizado) -> programas em ordem de início. */
    @Volatile private var guide: Map<String, List<Program>> = emptyMap()

    /** The channel's programmes; an old or missing guide starts a download in the background. */
    fun programs(channelName: String): List<Program> {
        // Returns the current guide at once; a download started here only shows in later calls.
        if (System.currentTimeMillis() - loadedAt > MAX_AGE_MS && !loading) refreshNow()
        return guide[GamesRepository.norm(channelName)].orEmpty()
    }

    fun refreshNow() {
        if (loading) return
        loading = true
        status = ""
        scope.launch { try { download() } finally { loading = false } }
    }

    private fun download() {
        val s = AppServices.settings()
        // Guide URLs one per line plus the extra URL, blanks dropped: "a\n\n b" with an empty
        // extra gives [a, b].
        val urls = (s.epgGuides.lines() + s.epgExtraUrl).map { it.trim() }.filter { it.isNotEmpty() }
        // A non-numeric offset counts as 0; "-3" gives -10,800,000 ms.
        val shift = (s.epgExtOffset.toIntOrNull() ?: 0) * 3_600_000L
        val all = HashMap<String, MutableList<Program>>()
        var ok = 0
        for (url in urls) {
            // Each feed fails on its own, so the others still load; ok counts the feeds that
            // parsed.
            runCatching {
                AppServices.network().http.newCall(Request.Builder().url(url).build()).execute().use { r ->
                    if (!r.isSuccessful) throw java.io.IOException("HTTP " + r.code)
                    // A channel name found in several feeds gets all their programmes in one list.
                    parse(r.body!!.byteStream(), shift).forEach { (k, v) -> all.getOrPut(k) { ArrayList() }.addAll(v) }
                }
                ok++
            }
        }
        loadedAt = System.currentTimeMillis()
        // With no feed parsed, the previous guide is kept.
        if (ok > 0) guide = all.mapValues { (_, v) -> v.sortedBy { it.startMs } }
        status = if (ok == 0) "Falha ao baixar o guia externo" else "${guide.size} canais com guia · ${guide.values.sumOf { it.size }} programas"
    }

    /** XMLTV (gzip or plain) -> display name (normalized) -> programmes. */
    internal fun parse(raw: InputStream, shiftMs: Long): Map<String, List<Program>> {
        // mark(2) lets the first two bytes be peeked and then rewound.
        val buf = BufferedInputStream(raw).apply { mark(2) }
        // 0x1f 0x8b is the gzip magic number.
        val gz = buf.read() == 0x1f && buf.read() == 0x8b
        buf.reset()
        val p = Xml.newPullParser()
        p.setInput(if (gz) GZIPInputStream(buf) else buf, null)
        val names = HashMap<String, String>()
        val out = HashMap<String, MutableList<Program>>()
        // Matches XMLTV times: 14 digits, a space, then a numeric zone offset.
        val time = SimpleDateFormat("yyyyMMddHHmmss Z", Locale.ROOT)
        var channel: String? = null
        var prog: Array<String?>? = null // channel, start, stop, title, desc
        var field = -1
        while (p.next() != XmlPullParser.END_DOCUMENT) {
            when (p.eventType) {
                XmlPullParser.START_TAG -> when (p.name) {
                    "channel" -> channel = p.getAttributeValue(null, "id")
                    "display-name" -> if (channel != null && channel !in names) names[channel] = p.nextText().trim()
                    "programme" -> prog = arrayOf(p.getAttributeValue(null, "channel"), p.getAttributeValue(null, "start"), p.getAttributeValue(null, "stop"), "", "")
                    "title" -> field = 3
                    "desc" -> field = 4
                }
                // field is 3 or 4 only inside title or desc, and only the first non-empty text is
                // kept, so a second title is ignored.
                XmlPullParser.TEXT -> if (prog != null && field > 0 && prog[field].isNullOrEmpty()) prog[field] = p.text.trim()
                XmlPullParser.END_TAG -> when (p.name) {
                    "channel" -> channel = null
                    "title", "desc" -> field = -1
                    "programme" -> {
                        val pr = prog!!
                        prog = null
                        // A programme with a missing or unparseable start or stop is skipped; prog
                        // was already cleared.
                        val start = pr[1]?.let { runCatching { time.parse(it)!!.time }.getOrNull() } ?: continue
                        val stop = pr[2]?.let { runCatching { time.parse(it)!!.time }.getOrNull() } ?: continue
                        // Without a display-name, the channel id itself becomes the name; with
                        // neither, the programme is skipped.
                        val name = GamesRepository.norm(names[pr[0]] ?: pr[0] ?: continue)
                        out.getOrPut(name) { ArrayList() }.add(Program(pr[3].orEmpty(), pr[4].orEmpty(), start + shiftMs, stop + shiftMs))
                    }
                }
            }
        }
        // Lists are in document order; download sorts them by start.
        return out
    }
}
