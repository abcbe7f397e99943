/*
 * Stand-in for the outside servers the app talks to (the IPTV panel and the other hosts named in
 * stubs/README.md): one small HTTP server on 127.0.0.1, each stand-in a route of its own, written
 * in the files beside this one. Runs and tests point the app's host settings at its base URL.
 */
package stubs

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpHandler
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetSocketAddress
import java.net.URLDecoder

object StubServer {
    /** Path prefix -> the stand-in that answers it. */
    private val routes: List<Pair<String, HttpHandler>> = listOf(
        *PanelStub.routes,
        "/dns-query" to DohStub, "/resolve" to DohStub,
        "/apis/site/v2/sports/" to Scoreboard,
        "/ativa/jogos-canais.json" to ChannelTable,
        "/ativa/api.php" to LicenseSite,
        "/ativa/versao.json" to UpdateCheck,
        "/ativa/app-" to ApkStub,
        "/ativa/teste" to SpeedTest,
        "/ativa/guia.xml.gz" to XmltvGuide,
        "/stream/" to StreamStub,
        "/tmdb/3/" to TmdbStub, "/results" to TrailerSearch, "/lista/" to ListaSiteStub,
        "/ai" to AiStub,
    )

    private var server: HttpServer? = null

    /** The base URL of the running server, e.g. http://127.0.0.1:8080 */
    lateinit var baseUrl: String
        private set

    /** Starts the server once (port 0: any free port) and returns its base URL. */
    @Synchronized
    fun start(port: Int = 0): String {
        server?.let { return baseUrl }
        val s = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0)
        for ((path, handler) in routes) s.createContext(path) { ex -> ex.use { handler.handle(it) } }
        s.start()
        server = s
        baseUrl = "http://127.0.0.1:${s.address.port}"
        return baseUrl
    }

    @JvmStatic
    fun main(args: Array<String>) {
        println("stubs at " + start(args.firstOrNull()?.toInt() ?: 8080))
    }

    /** The stand-ins' data files (stubs/data), found from the project folder. */
    fun data(name: String): File = File(System.getProperty("stubs.data", "stubs/data"), name)

    fun HttpExchange.query(): Map<String, String> = requestURI.rawQuery.orEmpty().split('&').filter { '=' in it }
        .associate { it.substringBefore('=') to URLDecoder.decode(it.substringAfter('='), "UTF-8") }

    fun HttpExchange.reply(code: Int, body: ByteArray, type: String = "application/json") {
        responseHeaders.add("Content-Type", type)
        sendResponseHeaders(code, if (body.isEmpty()) -1 else body.size.toLong())
        responseBody.write(body)
    }

    fun HttpExchange.reply(code: Int, body: String, type: String = "application/json") = reply(code, body.toByteArray(), type)
}
