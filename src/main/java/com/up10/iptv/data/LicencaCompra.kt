/*
 * Buying a licence: the plans come from the store (the test fake of LojaGoogleTeste when one is set,
 * else Google Play), a purchase is taken to the licence site, which alone issues the key, and the key
 * is then activated through ActivationSite. Nothing here grants access by itself.
 */
package com.up10.iptv.data

import android.app.Activity
import android.content.Context
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.Request
import services.AppServices

object LicencaCompra {
    /** Um plano à venda: [id] é o produto da loja, [nome] vem do período. */
    data class Plano(val id: String, val nome: String, val preco: String)

    /** A loja em uso: a falsa dos testes, se houver, senão a Google Play. */
    fun loja(context: Context): LojaGoogle = LojaGoogleTeste.INSTANCE.falsa ?: LojaGooglePlay(context)

    suspend fun planos(context: Context): List<Plano> = loja(context).planos().map { Plano(it.id, nome(it.periodo), it.preco) }

    /** Compra [plano] e devolve a mensagem para a tela. */
    suspend fun comprar(activity: Activity, plano: Plano): String = when (val r = loja(activity).comprar(activity, plano.id)) {
        is LojaGoogle.Resultado.Comprou -> when {
            r.pendente -> "Pagamento pendente · a licença sai quando a loja confirmar"
            call("compra", mapOf("produto" to plano.id, "token" to r.token)) == null -> "O site não confirmou a compra"
            ActivationSite.checkAndActivate().second -> "Licença ativada"
            else -> "Compra registrada · a licença ainda não foi liberada"
        }
        LojaGoogle.Resultado.Cancelou -> "Compra cancelada"
        is LojaGoogle.Resultado.Erro -> r.mensagem
    }

    private fun nome(periodo: String) = when (periodo) {
        "P1M" -> "Mensal"
        "P3M" -> "Trimestral"
        "P6M" -> "Semestral"
        "P1Y" -> "Anual"
        else -> periodo
    }

    /** Pedido assinado ao site da licença; a resposta só conta com ok=true. Falha -> null. */
    private suspend fun call(acao: String, params: Map<String, String>): JsonObject? {
        // A named block: the class name LicencaCompra$call$2 belongs to the formatter (Java).
        val reply = withContext(Dispatchers.IO) { runCatching {
            val lm = AppServices.license()
            val c = lm.clientCode.replace("-", "")
            val t = (System.currentTimeMillis() / 1000L).toString()
            val all = linkedMapOf("a" to "com.up10.iptv", "c" to c, "t" to t, "s" to lm.sign("com.up10.iptv|$c|$t"), "acao" to acao) + params
            val url = AppServices.settings().licenseSite.trimEnd('/') + "/api.php?" + all.entries.joinToString("&", transform = MappingFunction(20) as (Map.Entry<String, String>) -> CharSequence)
            AppServices.network().http.newCall(Request.Builder().url(url).build()).execute().use { r ->
                if (!r.isSuccessful) null else JsonParser.parseString(r.body?.string().orEmpty()).asJsonObject.takeIf { it.get("ok")?.asBoolean == true }
            }
        }.getOrNull() }
        return reply
    }
}
