/*
 * Passes a small text payload from one device to another on the same network. A Sender advertises
 * itself over NSD (DNS-SD) and serves the payload on a TCP port to every device that connects; a
 * Finder discovers the senders, resolves them one after another (NsdManager resolves one service at
 * a time) and fetches a payload, checks its checksum and acknowledges it. The NSD listeners are the
 * DeviceTransfer$... classes beside this file; every state change they cause is posted to the main
 * thread through ui().
 */
package com.up10.iptv.data

import android.content.Context
import android.net.nsd.NsdManager
import android.net.nsd.NsdServiceInfo
import android.os.Handler
import android.os.Looper
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import java.io.DataInputStream
import java.io.DataOutputStream
import java.io.IOException
import java.net.ServerSocket
import java.net.Socket
import java.security.MessageDigest
import kotlin.concurrent.thread

/** Transferência entre aparelhos na rede local (NSD + socket). */
@Suppress("UNCHECKED_CAST")
object DeviceTransfer {
    const val SERVICE_TYPE = "_up10iptv._tcp."

    private val main by lazy { Handler(Looper.getMainLooper()) }

    /** Runs [block] on the main thread, where the transfer state is kept. */
    @JvmStatic
    fun ui(block: () -> Any?) {
        main.post { block() }
    }

    @JvmStatic
    fun hexByte(b: Byte): String = "%02x".format(b)

    /** What travels: the sender's name and the text; [sum] is the first 8 bytes of its SHA-256 in hex. */
    data class Payload(val from: String, val data: String) {
        val sum: String
            get() = MessageDigest.getInstance("SHA-256").digest(data.toByteArray()).take(8).joinToString("", transform = MappingFunction(23) as (Byte) -> CharSequence)

        fun writeTo(out: DataOutputStream) {
            val bytes = data.toByteArray()
            out.writeUTF(from)
            out.writeUTF(sum)
            out.writeInt(bytes.size)
            out.write(bytes)
            out.flush()
        }

        companion object {
            /** Reads one payload; a checksum that doesn't match its text is an IOException. */
            @JvmStatic
            fun readFrom(input: DataInputStream): Payload {
                val from = input.readUTF()
                val sum = input.readUTF()
                val bytes = ByteArray(input.readInt()).also { input.readFully(it) }
                return Payload(from, String(bytes)).also { if (it.sum != sum) throw IOException("Dados corrompidos na transferência") }
            }
        }
    }

    /** Advertises [name] on the network and hands the payload of [start] to each Finder that connects. */
    class Sender(private val context: Context, val name: String) {
        var running by mutableStateOf(false)
        /** Payloads delivered and acknowledged since start. */
        var sent by mutableIntStateOf(0)
        var lastReceiver by mutableStateOf<String?>(null)
        var error by mutableStateOf<String?>(null)
        private var server: ServerSocket? = null
        private var registration: NsdManager.RegistrationListener? = null

        private val nsd get() = context.getSystemService(Context.NSD_SERVICE) as NsdManager

        fun start(payload: Payload) {
            try {
                val s = ServerSocket(0).also { server = it }
                val info = NsdServiceInfo().apply { serviceName = name; serviceType = SERVICE_TYPE; port = s.localPort }
                val l = `DeviceTransfer$Sender$start$1`(this, s, payload)
                registration = l
                nsd.registerService(info, NsdManager.PROTOCOL_DNS_SD, l)
            } catch (e: Exception) {
                ui(SenderAction(this, 2, e))
            }
        }

        fun stop() {
            registration?.let { runCatching { nsd.unregisterService(it) } }
            registration = null
            runCatching { server?.close() }
            server = null
        }

        companion object {
            /** Keeps the error for the screen and stops advertising. */
            @JvmStatic
            fun handleError(sender: Sender, e: Throwable): Any {
                sender.error = e.message ?: e.toString()
                sender.stop()
                sender.running = false
                return Unit
            }
        }
    }

    /** Finds the Senders on the network ([senders], resolved) and fetches a payload from one ([receive]). */
    class Finder(private val context: Context, val name: String) {
        /** Resolved senders (host and port known), in the order they were resolved. */
        val senders = mutableStateListOf<NsdServiceInfo>()
        var received by mutableStateOf<Payload?>(null)
        var error by mutableStateOf<String?>(null)

        /** Found services waiting for their turn to be resolved. */
        @JvmField val pending = ArrayDeque<NsdServiceInfo>()
        /** The resolve in progress, if any. */
        @JvmField var resolver: NsdManager.ResolveListener? = null
        private var discovery: NsdManager.DiscoveryListener? = null

        private val nsd get() = context.getSystemService(Context.NSD_SERVICE) as NsdManager

        fun start() {
            val l = `DeviceTransfer$Finder$start$l$1`(this)
            discovery = l
            nsd.discoverServices(SERVICE_TYPE, NsdManager.PROTOCOL_DNS_SD, l)
        }

        fun stop() {
            discovery?.let { runCatching { nsd.stopServiceDiscovery(it) } }
            discovery = null
        }

        /** Resolves the next found service, unless a resolve is still running. */
        fun resolveNext() {
            if (resolver != null) return
            val info = pending.removeFirstOrNull() ?: return
            val l = `DeviceTransfer$Finder$resolveNext$1$1`(this)
            resolver = l
            nsd.resolveService(info, l)
        }

        /** Fetches the payload of a resolved [sender], checks it and acknowledges it. */
        fun receive(sender: NsdServiceInfo) {
            thread(name = "transfer-finder") {
                try {
                    val p = Socket(sender.host, sender.port).use { s ->
                        s.soTimeout = 10_000
                        val p = Payload.readFrom(DataInputStream(s.getInputStream().buffered()))
                        Payload(name, p.sum).writeTo(DataOutputStream(s.getOutputStream()))
                        p
                    }
                    ui { received = p }
                } catch (e: IOException) {
                    ui { error = e.message ?: e.toString() }
                }
            }
        }
    }
}
