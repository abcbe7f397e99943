/*
 * Stand-in for a channel's live stream at the IPTV provider, the source RecordingService records and
 * the TV bridge relays: GET /stream/<id>.ts sends a few hundred KB of 188-byte transport packets made
 * from the channel id, then ends, as a dropped live stream does; an id that is not a number gets the
 * provider's HTML error page.
 */
package stubs

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpHandler
import stubs.StubServer.reply

object StreamStub : HttpHandler {
    /** The bytes channel [id] sends on each connection. */
    fun bytes(id: Int) = ByteArray(2000 * 188) { i -> if (i % 188 == 0) 0x47 else (id * 31 + i / 188 + i % 188).toByte() }

    override fun handle(ex: HttpExchange) {
        val id = ex.requestURI.path.substringAfterLast('/').substringBefore('.').toIntOrNull()
        if (id == null) ex.reply(404, "<html><body><h1>Canal não encontrado</h1></body></html>", "text/html")
        else ex.reply(200, bytes(id), "video/mp2t")
    }
}
