/*
 * Stand-in for the public XMLTV guide host (site.example/ativa/guia.xml.gz): builds today's guide,
 * gzipped, from data/guia.tsv (channel id, display name, programme titles): one-hour programmes from
 * 00:00 UTC today, cycling through each channel's titles for 24 hours.
 */
package stubs

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpHandler
import stubs.StubServer.reply
import java.io.ByteArrayOutputStream
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone
import java.util.zip.GZIPOutputStream

object XmltvGuide : HttpHandler {
    override fun handle(ex: HttpExchange) {
        val fmt = SimpleDateFormat("yyyyMMddHHmmss Z", Locale.ROOT).apply { timeZone = TimeZone.getTimeZone("UTC") }
        val day0 = System.currentTimeMillis() / 86_400_000L * 86_400_000L
        val rows = StubServer.data("guia.tsv").readLines().filter { it.isNotBlank() && !it.startsWith("#") }.map { it.split('\t') }
        val xml = StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<tv>\n")
        for (r in rows) xml.append("<channel id=\"${esc(r[0])}\"><display-name>${esc(r[1])}</display-name></channel>\n")
        for (r in rows) {
            val titles = r[2].split('|')
            for (h in 0 until 24) {
                val start = day0 + h * 3_600_000L
                xml.append("<programme start=\"${fmt.format(start)}\" stop=\"${fmt.format(start + 3_600_000L)}\" channel=\"${esc(r[0])}\">")
                    .append("<title>${esc(titles[h % titles.size])}</title><desc>${esc(r[1])} · ${h}h</desc></programme>\n")
            }
        }
        xml.append("</tv>\n")
        val out = ByteArrayOutputStream()
        GZIPOutputStream(out).use { it.write(xml.toString().toByteArray()) }
        ex.reply(200, out.toByteArray(), "application/gzip")
    }

    private fun esc(s: String) = s.replace("&", "&amp;").replace("<", "&lt;").replace("\"", "&quot;")
}
