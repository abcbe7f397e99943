/*
 * Stand-in for the list site that ListaSite reads: /lista/app.json, its offer to the app (whether
 * the shop shows from the home, and the shop, its page made absolute on this host) from
 * stubs/data/lista.json, and /lista/loja, a plain page for that shop.
 */
package stubs

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpHandler
import stubs.StubServer.reply

object ListaSiteStub : HttpHandler {
    override fun handle(ex: HttpExchange) {
        when (ex.requestURI.path) {
            "/lista/app.json" -> {
                val offer = Gson().fromJson(StubServer.data("lista.json").readText(), JsonObject::class.java)
                offer.getAsJsonObject("loja")?.let { it.addProperty("url", "http://" + ex.requestHeaders.getFirst("Host") + it["url"].asString) }
                ex.reply(200, offer.toString())
            }
            "/lista/loja" -> ex.reply(200, "<html><body><h1>Loja de listas</h1></body></html>", "text/html; charset=utf-8")
            else -> ex.reply(404, "")
        }
    }
}
