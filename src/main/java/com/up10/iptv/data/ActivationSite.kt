/*
 * Asks the site for this device's order status with a signed, time-stamped query. If the order is
 * paid and its key differs from the saved one, it activates that key and tells the site. url
 * builds every request from the hyphen-free client code, a seconds timestamp and a signature over
 * both. checkAndActivate chains check, activate and confirm in that order. Any failure gives null
 * or a failed Result, never a thrown exception.
 */
package com.up10.iptv.data

import com.google.gson.Gson
import kotlinx.coroutines.Dispatchers
import okhttp3.Request
import kotlinx.coroutines.withContext
import services.AppServices

/**
 * Canal do site para o app: consulta o status do pedido deste aparelho (clientcode
 * assinado) e, se pago, ativa a chave recebida e avisa o site.
 * Falha de rede = silencio (ofertas sao conveniencia, nao critica).
 */

/** Base do site; vazia desliga o canal (enabled). */
private val SITE_BASE get() = AppServices.settings().licenseSite

object ActivationSite {
  /**
   * The defaults mean a reply missing fields parses with ok false and estado "nenhum", and check
   * then drops it.
   */
  data class Status(
    val ok: Boolean = false,
    val estado: String = "nenhum",
    val pedido: Int = 0,
    val plano: String? = null,
    val nome: String? = null,
    val chave: String? = null,
    val ate: String? = null,
  )

  val enabled: Boolean
    get() = !SITE_BASE.isNullOrBlank()

  private fun clean(): String = AppServices.license().clientCode.replace("-", "")

  private fun url(extra: String = ""): String {
    val a = "com.up10.iptv"
    val c = clean()
    val t = System.currentTimeMillis() / 1000L
    // Only "a|c|t" is signed, and any extra query text is appended after s.
    val s = AppServices.license().sign("$a|$c|$t")
    return "$SITE_BASE/api.php?a=$a&c=$c&t=$t&s=$s$extra"
  }

  /** Consulta o status. Rede assincrona (cancelavel); qualquer falha -> null, silencioso. */
  suspend fun check(): Status? {
    // runCatching turns any thrown error, including a parse failure, into null.
    return withContext(Dispatchers.IO) {
      runCatching {
        val req = Request.Builder().url(url()).header("Cache-Control", "no-cache").build()
        AppServices.network().http.newCall(req).execute().use { resp ->
          if (!resp.isSuccessful) return@runCatching null
          val j = Gson()
          // Status sem ok=true conta como ausente
          (j.fromJson(resp.body?.string() ?: "", Status::class.java) as Status?)?.takeIf { it.ok }
        }
      }.getOrNull()
    }
  }

  /**
   * Orquestrador do gancho de abertura: status -> se pago e chave ainda nao e a do app,
   * ativa a lista e marca entregue. Devolve (status, acabouDeAtivar).
   */
  suspend fun checkAndActivate(): Pair<Status?, Boolean> {
    val st = check() ?: return Pair(null, false)
    val chave = st.chave ?: return Pair(st, false)
    if (st.estado != "pago") return Pair(st, false)
    // JA ATIVO com esta chave? (ordem segura: ativar lista PRIMEIRO, confirmar DEPOIS.)
    val ja = AppServices.license().savedKey?.let { LicenseCodec.clean(it) }
    // Both keys pass through LicenseCodec.clean before comparing. A match returns false without
    // activating or confirming. With no saved key, ja is null and activation goes ahead.
    if (LicenseCodec.clean(chave) == ja) return Pair(st, false)
    // activate runs on the main dispatcher, and a non-null result counts as an error that stops
    // before confirm.
    val erro = withContext(Dispatchers.Main) { AppServices.license().activate(chave) }
    if (erro != null) return Pair(st, false)
    // The Result from confirm is ignored, so the pair reports true even if the notice fails.
    confirm(chave)
    return Pair(st, true)
  }

  /** Avisa o site que a chave foi ativada. Best-effort, silencioso. */
  suspend fun confirm(chave: String): Result<Unit> =
    withContext(Dispatchers.IO) {
      runCatching {
        // Spaces are removed from the key before it goes into the ok parameter.
        val req = Request.Builder().url(url("&ok=${chave.replace(" ", "")}")).build()
        AppServices.network().http.newCall(req).execute().close()
      }
    }
}
