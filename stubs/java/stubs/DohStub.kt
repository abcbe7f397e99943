/*
 * Stand-in for the DNS-over-HTTPS JSON resolvers SafeDns asks (https://1.1.1.1/dns-query and
 * https://8.8.8.8/resolve): answers "?name=<host>&type=A" from stubs/data/dns.json, with A records
 * (following a CNAME to its target) and Status 0, or Status 3 (NXDOMAIN) for a name it does not serve.
 */
package stubs

import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpHandler
import stubs.StubServer.query
import stubs.StubServer.reply

object DohStub : HttpHandler {
    private val names: JsonObject by lazy {
        Gson().fromJson(StubServer.data("dns.json").readText(), JsonObject::class.java).getAsJsonObject("names")
    }

    override fun handle(ex: HttpExchange) {
        val answers = JsonArray()
        var name = ex.query()["name"].orEmpty().lowercase().trimEnd('.')
        while (names.has(name)) {
            val value = names[name].asString
            val ip = value.all { it.isDigit() || it == '.' }
            answers.add(JsonObject().apply {
                addProperty("name", "$name."); addProperty("type", if (ip) 1 else 5); addProperty("TTL", 300)
                addProperty("data", if (ip) value else "$value.")
            })
            if (ip) break
            name = value
        }
        val body = JsonObject().apply {
            addProperty("Status", if (answers.size() == 0) 3 else 0)
            if (answers.size() > 0) add("Answer", answers)
        }
        ex.reply(200, body.toString(), "application/dns-json")
    }
}
