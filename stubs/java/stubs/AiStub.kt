/*
 * Stand-in for the AI assistant service (the aiUrl setting; AiClient posts each question to it).
 * No model behind it: it answers from what it is sent, the question and the AiContext payload. It
 * picks the titles whose words (title, genre) and the channels whose words (name, programme on now,
 * next and ahead) the question shares, offers the found genres as follow-ups, and reads "assistir"
 * or "lembrar" in the question as an action asked for on the best channel. "Agora"/"passando" alone
 * lists what is on now; "recomende" alone, the best rated titles.
 */
package stubs

import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpHandler
import stubs.StubServer.reply
import java.text.Normalizer

object AiStub : HttpHandler {
    private val STOP = setOf("que", "qual", "quais", "tem", "uma", "uns", "umas", "para", "pra", "com", "sem", "sobre", "meu", "minha",
        "quero", "queria", "ver", "algum", "alguma", "algo", "isso", "esse", "essa", "dos", "das", "nos", "nas", "mais", "mim", "voce",
        "filme", "filmes", "serie", "series", "canal", "canais", "agora", "passando", "hoje", "assistir", "assiste", "coloca", "colocar",
        "liga", "lembrar", "lembre", "lembra", "recomende", "recomenda", "sugira", "programa", "ar", "esta", "estao", "vivo")

    override fun handle(ex: HttpExchange) {
        if (ex.requestMethod != "POST") return ex.reply(405, "")
        val req = JsonParser.parseString(ex.requestBody.readBytes().toString(Charsets.UTF_8)).asJsonObject
        val text = norm(str(req["anterior"]).orEmpty() + " " + str(req["pergunta"]).orEmpty())
        val all = text.split(' ').filter { it.isNotEmpty() }
        val words = all.filter { it.length >= 3 && it !in STOP }.toSet()
        val ctx = req.getAsJsonObject("contexto")
        val kind = when {
            all.any { it.startsWith("filme") } -> "movie"
            all.any { it.startsWith("serie") } -> "series"
            else -> null
        }
        val items = ctx.getAsJsonArray("itens").map { it.asJsonObject }.filter { kind == null || str(it["k"]) == kind }
        var found = items.map { it to score(words, str(it["t"]).orEmpty() + " " + str(it["g"]).orEmpty()) }.filter { it.second > 0 }.sortedByDescending { it.second }.map { it.first }
        if (words.isEmpty() && all.any { it.startsWith("recomend") }) found = items.sortedByDescending { str(it["r"])?.toDoubleOrNull() ?: 0.0 }.take(3)
        val canais = ctx.getAsJsonArray("canais").map { it.asJsonObject }
        val onNow = words.isEmpty() && ("agora" in all || "passando" in all)
        val channels = if (onNow) canais.filter { str(it["p"]) != null } else canais.map { c ->
            val guide = (c.getAsJsonArray("grade") ?: JsonArray()).joinToString(" ") { str(it.asJsonObject["t"]).orEmpty() }
            c to score(words, listOf("n", "p", "pp", "pd").joinToString(" ") { str(c[it]).orEmpty() } + " " + guide)
        }.filter { it.second > 0 }.sortedByDescending { it.second }.map { it.first }
        val best = channels.firstOrNull()
        val acao = when {
            best == null -> null
            all.any { it.startsWith("lembr") } -> {
                val ahead = (best.getAsJsonArray("grade") ?: JsonArray()).map { it.asJsonObject }.filter { it["i"].asLong > System.currentTimeMillis() }
                val prog = ahead.maxByOrNull { score(words, str(it["t"]).orEmpty()) }
                mapOf("tipo" to "lembrar", "canal" to str(best["id"]), "titulo" to prog?.let { str(it["t"]) })
            }
            all.any { it.startsWith("assist") || it.startsWith("coloca") || it == "liga" } -> mapOf("tipo" to "assistir", "canal" to str(best["id"]), "titulo" to str(best["n"]))
            else -> null
        }
        val parts = ArrayList<String>()
        if (found.isNotEmpty()) parts += "Na sua lista: " + found.take(5).joinToString(", ") { str(it["t"]).orEmpty() } + "."
        if (channels.isNotEmpty()) parts += "No ar: " + channels.take(3).joinToString("; ") { c -> str(c["n"]) + (str(c["p"])?.let { " ($it)" } ?: "") } + "."
        if (acao != null) parts += (if (acao["tipo"] == "lembrar") "Posso lembrar você de ${acao["titulo"]}." else "Posso colocar ${acao["titulo"]}.")
        if (parts.isEmpty()) parts += "Não achei nada sobre isso na sua lista."
        val genres = found.mapNotNull { str(it["g"]) }.distinct().filter { g -> norm(g).split(' ').none { it in words } }.take(2)
        val answer = mapOf(
            "texto" to parts.joinToString(" "),
            "titulos" to found.take(5).map { str(it["t"]) },
            "canais" to channels.take(3).map { str(it["id"]) },
            "opcoes" to genres.map { mapOf("texto" to "Mais de $it", "pergunta" to it) },
            "acaoPedida" to acao,
        )
        ex.reply(200, Gson().toJson(answer))
    }

    /** How many of the question's words [text] holds (a word matches its plural or a 5-letter stem). */
    private fun score(words: Set<String>, text: String): Int {
        val own = norm(text).split(' ').filter { it.length >= 3 }
        return words.count { w -> own.any { o -> o.trimEnd('s') == w.trimEnd('s') || (minOf(o.length, w.length) >= 5 && o.take(5) == w.take(5)) } }
    }

    private fun str(e: JsonElement?): String? = if (e == null || e.isJsonNull) null else e.asString

    private fun norm(s: String): String = Normalizer.normalize(s, Normalizer.Form.NFD).replace(Regex("\\p{M}"), "").lowercase()
        .replace(Regex("[^\\p{L}\\p{N}]+"), " ").trim()
}
