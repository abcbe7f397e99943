/*
 * Stand-in for the app's update host (site.example/ativa/versao.json): answers the newest version
 * kept in data/versao.properties (versionCode, versionName), with the APK address on this server.
 */
package stubs

import com.google.gson.Gson
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpHandler
import stubs.StubServer.reply
import java.util.Properties

object UpdateCheck : HttpHandler {
    override fun handle(ex: HttpExchange) {
        val p = Properties().apply { StubServer.data("versao.properties").reader().use { load(it) } }
        val code = p.getProperty("versionCode")?.toIntOrNull() ?: return ex.reply(500, """{"error":"versionCode"}""")
        val name = p.getProperty("versionName", code.toString())
        ex.reply(200, Gson().toJson(mapOf("versionCode" to code, "versionName" to name, "url" to StubServer.baseUrl + "/ativa/app-$name.apk")))
    }
}
