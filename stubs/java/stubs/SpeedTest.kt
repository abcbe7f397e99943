/*
 * Stand-in for the speed-test host (site.example/ativa/teste?bytes=N): streams N bytes of generated
 * data (at most 50 MB), or an empty answer for bytes=0, the latency probe.
 */
package stubs

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpHandler
import stubs.StubServer.query

object SpeedTest : HttpHandler {
    override fun handle(ex: HttpExchange) {
        val n = (ex.query()["bytes"]?.toLongOrNull() ?: 0L).coerceIn(0L, 50_000_000L)
        ex.responseHeaders.add("Content-Type", "application/octet-stream")
        ex.sendResponseHeaders(200, if (n == 0L) -1 else n)
        val chunk = ByteArray(64 * 1024) { it.toByte() }
        var left = n
        while (left > 0) {
            val k = minOf(left, chunk.size.toLong()).toInt()
            ex.responseBody.write(chunk, 0, k)
            left -= k
        }
    }
}
