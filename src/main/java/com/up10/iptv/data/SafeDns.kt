/*
 * Resolves host names for the app, preferring DNS-over-HTTPS JSON queries to fixed public
 * resolvers and falling back to the system resolver whenever that path gives nothing. lookup
 * normalizes the host and sends local names and literals, or every host when the switch is off,
 * straight to the system. Otherwise it checks a per-host cache, then, unless a backoff window is
 * active, asks consultar, which tries each provider and parses the body through lerResposta into
 * IPv4 addresses. The cache, foraAte and ultimo live in this singleton and can be touched from any
 * thread, hence the ConcurrentHashMap and volatile fields.
 */
package com.up10.iptv.data

import com.up10.iptv.IptvApp
import okhttp3.Dns as l_2
import okhttp3.OkHttpClient
import okhttp3.Request
import java.net.InetAddress
import java.net.UnknownHostException
import java.util.Locale
import java.util.concurrent.ConcurrentHashMap

/**
 * SafeDns: seguranca do DNS. Quando [ligado], resolve o host por DNS via HTTPS (JSON)
 * em 1.1.1.1 / 8.8.8.8, sem passar pelo DNS do sistema. Cai no DNS do sistema se a
 * consulta web falhar (nao quebra).
 * Eficiencia: resultado em cache por host (TTL) + backoff quando a via web esta fora.
 * [ligado] por padrao le a preferencia "DNS seguro" (ligado se a leitura falhar).
 */
object SafeDns : l_2 {
    /**
     * Evaluated again on every lookup, so a changed preference applies at once; if reading the
     * preference throws, the secure path counts as on.
     */
    @Volatile var ligado: () -> Boolean = SwitchSupplier(7) as () -> Boolean
    /** Via usada na ultima consulta ("seguro"/"normal"). */
    @Volatile var ultimo: String = ""
        private set

    // Cliente proprio (lazy) so pras queries DNS a 1.1.1.1/8.8.8.8, com timeouts curtos.
    private val client by lazy {
        getSharedClient()
    }

    /** The default of [ligado]. */
    @JvmStatic fun isSecureDnsEnabled(): Boolean = runCatching { IptvApp.prefs.dnsSeguro }.getOrDefault(true)

    /** Builds [client]: 3 s to connect and to read, 5 s for the whole call. */
    @JvmStatic fun getSharedClient(): OkHttpClient = OkHttpClient.Builder()
        .connectTimeout(3, java.util.concurrent.TimeUnit.SECONDS)
        .readTimeout(3, java.util.concurrent.TimeUnit.SECONDS)
        .callTimeout(5, java.util.concurrent.TimeUnit.SECONDS)
        .build()

    // Cache por host: evita refazer a query DNS-web a cada consulta.
    class Item(val ips: List<InetAddress>, val ate: Long)
    /**
     * Keyed by the lowercased host with trailing dots removed; entries are only overwritten, never
     * removed except by limparParaTestes.
     */
    private val cache = ConcurrentHashMap<String, Item>()
    /**
     * 10 × 60,000 = 600,000 ms.
     */
    private const val CACHE_TTL_MS = 10 * 60_000L
    // Backoff: quando nenhum provedor web respondeu, espera 2 min e cai
    // direto no DNS normal (sem a latencia da tentativa que ja falhou).
    @Volatile private var foraAte = 0L
    /**
     * 2 × 60,000 = 120,000 ms.
     */
    private const val BACKOFF_MS = 2 * 60_000L

    // Provedores DNS-web (JSON): Cloudflare e Google.
    internal var provedores = listOf(
        "https://1.1.1.1/dns-query?type=A&name=",
        "https://8.8.8.8/resolve?type=A&name="
    )

    /** IP literal, localhost, .local/.lan, IPv6 ou hosts sem nome -> nao precisa do DNS web. */
    internal fun direto(host: String): Boolean {
        if (host.isEmpty() || host.equals("localhost")) return true
        if (host.endsWith(".local") || host.endsWith(".lan")) return true
        // A string made only of digits and dots counts as an IPv4 literal; any colon marks IPv6.
        val ehIpv4 = host.all { it.isDigit() || it == '.' }
        return ehIpv4 || host.contains(':')
    }

    /** Tenta cada provedor; null se nenhum trouxe IPs. Sem nenhuma resposta -> entra em backoff. */
    private fun consultar(host: String): List<InetAddress>? {
        // Set only when a provider returns a successful HTTP status, so an answer without usable A
        // records still prevents backoff.
        var respondeu = false
        for (provedor in provedores) {
            val ips = runCatching {
                // Any exception from the request, timeout or parsing becomes null through
                // runCatching, so the loop moves on to the next provider.
                client.newCall(
                    Request.Builder().apply {
                        url(provedor + host)
                        header("Accept", "application/dns-json")
                    }.build()
                ).execute().use { r ->
                    if (r.isSuccessful) {
                        respondeu = true
                        lerResposta(r.body?.string().orEmpty())
                    } else null
                }
            }.getOrNull()
            // The first provider yielding at least one address wins, so list order is priority.
            if (!ips.isNullOrEmpty()) return ips
        }
        // Backoff starts only if no provider answered at all, not when answers were merely empty.
        if (!respondeu) foraAte = System.currentTimeMillis() + BACKOFF_MS     // via web fora -> recua por um tempo
        return null
    }

    /** JSON do dns-json -> IPs A. Vazio se deu erro/sem respostas. */
    internal fun lerResposta(json: String): List<InetAddress> = runCatching {
        val r = com.google.gson.JsonParser.parseString(json).asJsonObject
        // Status 0 = NOERROR (sucesso). Diferente de 0 = SERVFAIL/NXDOMAIN/… -> ignora a resposta.
        if ((r.get("Status")?.asInt ?: 5) != 0) return emptyList()
        val answers = r.getAsJsonArray("Answer") ?: return emptyList()
        mutableListOf<InetAddress>().apply {
            for (a in answers) {
                val o = a.asJsonObject
                // A missing type defaults to 0 and is skipped, as are CNAME and other non-A
                // records.
                if ((o.get("type")?.asInt ?: 0) != 1) continue              // só tipo A
                val data = o.get("data")?.asString ?: continue
                val p = data.split('.')
                if (p.size != 4 || p.any { it.toIntOrNull() !in 0..255 }) continue
                add(InetAddress.getByAddress(data, p.map { it.toInt().toByte() }.toByteArray()))
            }
        }
    }.getOrDefault(emptyList())

    /** Zera cache/estado (teste). */
    fun limparParaTestes() { cache.clear(); foraAte = 0L; ultimo = "" }

    override fun lookup(hostname: String): List<InetAddress> {
        // "Example.COM." becomes "example.com" for the cache key and queries, while the system
        // fallback still gets the original hostname.
        val host = hostname.lowercase(Locale.ROOT).trimEnd('.')
        if (!ligado() || direto(host)) {
            // seguro off / IP literal: DNS do sistema
            val ips = try {
                InetAddress.getAllByName(hostname).toList()
            } catch (e: NullPointerException) {
                // A NullPointerException from the system resolver is rethrown as
                // UnknownHostException, keeping the original as cause.
                throw UnknownHostException("Broken system behaviour for dns lookup of $hostname").apply { initCause(e) }
            }
            ultimo = "normal"
            return ips
        }
        // cache
        cache[host]?.let { if (it.ate > System.currentTimeMillis()) { ultimo = "seguro"; return it.ips } }
        // backoff: via web fora do ar -> nao re-sondar ainda, cai direto no DNS normal.
        if (System.currentTimeMillis() > foraAte) {
            val ips = consultar(host)
            if (!ips.isNullOrEmpty()) {
                // Only non-empty results are cached; failures are retried on the next lookup.
                cache[host] = Item(ips, System.currentTimeMillis() + CACHE_TTL_MS)
                ultimo = "seguro"; return ips
            }
        }
        // Reached when backoff is active or no provider produced addresses.
        ultimo = "normal"
        // via web falhou -> DNS normal (nao quebra)
        return try {
            InetAddress.getAllByName(hostname).toList()
        } catch (e: NullPointerException) {
            throw UnknownHostException("Broken system behaviour for dns lookup of $hostname").apply { initCause(e) }
        }
    }
}
