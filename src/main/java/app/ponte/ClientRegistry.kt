/*
 * The TV bridge ("ponte"): when the cast setting sends streams through the phone ("Sempre pelo
 * celular"), the phone shares the stream on a small HTTP server of its own; each TV that connects is a
 * client served by ClientTask, which hands it here to receive the shared stream as it is fetched.
 */
package app.ponte

import com.up10.iptv.IptvApp
import okhttp3.Request
import java.net.Inet4Address
import java.net.NetworkInterface
import java.net.ServerSocket
import java.net.Socket
import java.util.concurrent.ConcurrentHashMap

object ClientRegistry {
    /** The TV connections being served now. */
    val clients: MutableSet<Socket> = ConcurrentHashMap.newKeySet()

    /** The stream the TV receives. */
    @Volatile var current: StreamInfo? = null
        private set

    private var server: ServerSocket? = null
    private val http get() = IptvApp.http

    /** Shares [url] with the TV and returns the address the TV opens to play it. */
    @Synchronized
    fun share(url: String, name: String?): String {
        val s = server?.takeUnless { it.isClosed } ?: ServerSocket(0).also {
            server = it
            Thread(ClientTask(it, 0), "ponte-server").apply { isDaemon = true }.start()
        }
        current = StreamInfo(url, url.startsWith("https:", true), s.localPort, name)
        val host = runCatching {
            NetworkInterface.getNetworkInterfaces().toList().flatMap { it.inetAddresses.toList() }
                .first { it is Inet4Address && it.isSiteLocalAddress }.hostAddress
        }.getOrNull() ?: "127.0.0.1"
        return "http://$host:${s.localPort}/stream.ts"
    }

    /** Ends the sharing: closes the server and every TV connection. */
    @Synchronized
    fun stop() {
        current = null
        runCatching { server?.close() }
        server = null
        clients.forEach { runCatching { it.close() } }
    }

    /** Reads the TV's request and answers it with the shared stream, fetched from its source. */
    fun handleClient(socket: Socket) {
        val reader = socket.getInputStream().bufferedReader(Charsets.ISO_8859_1)
        val request = reader.readLine() ?: return
        while (!reader.readLine().isNullOrEmpty()) Unit
        val out = socket.getOutputStream()
        val info = current
        if (info == null) {
            out.write("HTTP/1.1 404 Not Found\r\nContent-Length: 0\r\nConnection: close\r\n\r\n".toByteArray())
            return
        }
        info.lastAccess = System.currentTimeMillis()
        http.newCall(Request.Builder().url(info.url).build()).execute().use { resp ->
            val type = resp.header("Content-Type") ?: "video/mp2t"
            out.write("HTTP/1.1 ${resp.code} ${resp.message}\r\nContent-Type: $type\r\nConnection: close\r\n\r\n".toByteArray())
            if (!request.startsWith("HEAD")) resp.body?.byteStream()?.copyTo(out)
        }
        out.flush()
    }
}
