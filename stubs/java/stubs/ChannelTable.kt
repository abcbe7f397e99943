/*
 * Stand-in for the channel table host (panel.example/ativa/jogos-canais.json): serves the
 * broadcaster -> channel keywords table kept in data/jogos-canais.json.
 */
package stubs

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpHandler
import stubs.StubServer.reply

object ChannelTable : HttpHandler {
    override fun handle(ex: HttpExchange) {
        val f = StubServer.data("jogos-canais.json")
        if (!f.isFile) ex.reply(404, """{"error":"no table"}""") else ex.reply(200, f.readBytes())
    }
}
