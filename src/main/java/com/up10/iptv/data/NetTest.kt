/*
 * The network test the settings dialog shows: step 0 measures the answer time (a few small requests),
 * step 1 the download speed (live shows it as it runs), step 2 the stability of the download samples,
 * step 3 is the result. The test host is a setting (speedTestUrl); the player asks for the test
 * through openRequested.
 */
package com.up10.iptv.data

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableDoubleStateOf
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import okhttp3.Request
import services.AppServices
import java.util.concurrent.TimeUnit
import kotlin.jvm.internal.Ref

object NetTest {
    /** The player asked for the test; the settings screen opens it and clears this. */
    var openRequested by mutableStateOf(false)
    /** -1 idle, 0..3 the step running (3 = done). */
    var step by mutableIntStateOf(-1)
    /** The last download reading, in Mbps. */
    var live by mutableDoubleStateOf(0.0)
    /** The result text of the last test, null before one ends. */
    var result by mutableStateOf<String?>(null)

    private const val DOWNLOAD_BYTES = 8_000_000

    /** Plain HTTP meter: no cache, so every byte is fetched. */
    object HttpMeter {
        @JvmStatic fun createClient(): OkHttpClient = OkHttpClient.Builder()
            .connectTimeout(5, TimeUnit.SECONDS).readTimeout(10, TimeUnit.SECONDS).callTimeout(30, TimeUnit.SECONDS).build()

        val client: OkHttpClient by lazy(SwitchSupplier(4) as () -> OkHttpClient)

        /** Reads [url] to the end, reporting (bytes so far, ms since start); returns the bytes read. */
        fun download(url: String, progress: (Any?, Any?) -> Any?): Long {
            val t0 = System.nanoTime()
            var total = 0L
            client.newCall(Request.Builder().url(url).header("Cache-Control", "no-cache").build()).execute().use { r ->
                if (!r.isSuccessful) throw java.io.IOException("HTTP " + r.code)
                val src = r.body!!.byteStream()
                val buf = ByteArray(16 * 1024)
                while (true) {
                    val n = src.read(buf)
                    if (n < 0) break
                    total += n
                    progress(total, (System.nanoTime() - t0) / 1_000_000L)
                }
            }
            return total
        }
    }

    /** Runs the whole test; the result is also left in [result]. */
    suspend fun run(): String = withContext(Dispatchers.IO) {
        live = 0.0; result = null
        val base = AppServices.settings().speedTestUrl.trimEnd('/')
        val text = runCatching {
            step = 0
            val pings = (1..3).map { val t = System.nanoTime(); HttpMeter.download("$base?bytes=0") { _, _ -> Unit }; ((System.nanoTime() - t) / 1_000_000L).toInt() }
            step = 1
            val last = Ref.LongRef()
            val lastMs = Ref.LongRef()
            val samples = ArrayList<Any?>()
            val t = System.nanoTime()
            val bytes = HttpMeter.download("$base?bytes=$DOWNLOAD_BYTES", NetTestOrSwipeCallback(last, samples, lastMs))
            val ms = ((System.nanoTime() - t) / 1_000_000L).coerceAtLeast(1)
            val mbps = bytes * 8.0 / ms / 1000.0
            step = 2
            val speeds = samples.map { it as Double }.ifEmpty { listOf(mbps) }
            val spread = (speeds.max() - speeds.min()) / speeds.average().coerceAtLeast(0.001)
            "Resposta: " + pings.joinToString(" · ", transform = ItemFunction(2) as (Int) -> CharSequence) + "\nDownload: " + "%.1f Mbps".format(mbps) +
                "\nEstabilidade: " + if (spread < 0.5) "boa" else "oscilando"
        }.getOrElse { "Falha no teste: " + (it.message ?: it.javaClass.simpleName) }
        step = 3
        result = text
        text
    }

    /**
     * Download progress: every 250 ms or more, the speed since the previous reading (in Mbps) is
     * added to [samples] and shown as [live]. [last] and [lastMs] hold that previous reading.
     */
    @JvmStatic fun onProgress(last: Ref.LongRef, samples: ArrayList<Any?>, lastMs: Ref.LongRef, bytes: Long, ms: Long): Any {
        val dt = ms - lastMs.element
        if (dt >= 250) {
            val mbps = (bytes - last.element) * 8.0 / dt / 1000.0
            samples.add(mbps)
            live = mbps
            last.element = bytes
            lastMs.element = ms
        }
        return Unit
    }

    @JvmStatic fun formatValue(ms: Int): String = "$ms ms"
}
