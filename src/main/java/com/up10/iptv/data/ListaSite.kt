/*
 * The list site's offer to the app: whether it shows its shop from the app's home (the account
 * list puts the shop first) and which shop. refresh() reads it from the site (a setting); until then,
 * or when the site doesn't answer, there is no shop.
 */
package com.up10.iptv.data

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import com.google.gson.Gson
import com.up10.iptv.IptvApp
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import okhttp3.Request

object ListaSite {
    /** A shop: its name and the page it opens. */
    data class Loja(val nome: String, val url: String)

    private data class Oferta(val pelaHome: Boolean = false, val loja: Loja? = null)

    val http by lazy(SwitchSupplier(3) as () -> OkHttpClient)

    @JvmStatic
    fun createClient(): OkHttpClient = IptvApp.http.newBuilder().connectTimeout(5, TimeUnit.SECONDS).readTimeout(10, TimeUnit.SECONDS).build()

    var pelaHome by mutableStateOf(false)
        private set
    private var shop by mutableStateOf<Loja?>(null)

    fun loja(): Loja? = shop

    /** Reads the offer from `<site>/app.json`; any failure leaves no shop. */
    suspend fun refresh() {
        val offer = withContext(Dispatchers.IO) {
            runCatching {
                val req = Request.Builder().url(IptvApp.settings.listaSiteUrl.trimEnd('/') + "/app.json").header("Cache-Control", "no-cache").build()
                http.newCall(req).execute().use { if (it.isSuccessful) Gson().fromJson(it.body!!.string(), Oferta::class.java) else null }
            }.getOrNull()
        }
        pelaHome = offer?.pelaHome == true
        shop = offer?.loja?.takeIf { it.nome.isNotBlank() && it.url.startsWith("http") }
    }
}
