/*
 * Stand-in for the licence site (site.example/ativa/api.php): it reads the signed query the app
 * sends (a, c, t, s) and always refuses, so no licence is ever granted here. A query missing its
 * fields gets 400, any other 403 with ok=false.
 */
package stubs

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpHandler
import stubs.StubServer.query
import stubs.StubServer.reply

object LicenseSite : HttpHandler {
    override fun handle(ex: HttpExchange) {
        val q = ex.query()
        if (listOf("a", "c", "t", "s").any { q[it].isNullOrBlank() }) return ex.reply(400, """{"ok":false,"erro":"pedido incompleto"}""")
        ex.reply(403, """{"ok":false,"estado":"recusado","erro":"licença recusada"}""")
    }
}
