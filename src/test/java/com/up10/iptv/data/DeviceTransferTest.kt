/*
 * Tests DeviceTransfer's Sender and Finder over Robolectric's NsdManager shadow, with the test
 * itself delivering the registration, discovery and resolve callbacks. A Sender registers a
 * service and serves its payload on a real loopback port. The Finder discovers services and
 * resolves them one at a time into its senders list, and receive connects to a resolved host and
 * port. until polls for up to 5 s and idles the main looper between checks, so callbacks queued
 * there get to run. The second test covers a refused NSD registration and a payload rejected for a
 * bad checksum.
 */
package com.up10.iptv.data

import android.content.Context
import android.net.nsd.NsdManager
import android.net.nsd.NsdServiceInfo
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import com.up10.iptv.data.DeviceTransfer.Payload
import java.io.DataOutputStream
import java.net.InetAddress
import java.net.ServerSocket
import kotlin.concurrent.thread
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Device-to-device transfer under Robolectric's NsdManager shadow: the test plays the network, handing the Sender's announcement to the Finder. */
@RunWith(RobolectricTestRunner::class)
class DeviceTransferTest {
    private val context: Context = ApplicationProvider.getApplicationContext()
    private val nsd = shadowOf(context.getSystemService(NsdManager::class.java))

    private fun until(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 5_000
        while (!done()) {
            // Fails the test once 5 s have passed without the condition holding.
            check(System.currentTimeMillis() < end) { "timed out" }
            Thread.sleep(5)
            shadowOf(Looper.getMainLooper()).idle()
        }
    }

    private fun service(name: String) = NsdServiceInfo().apply { serviceName = name; serviceType = DeviceTransfer.SERVICE_TYPE }

    /**
     * Takes the single resolve listener waiting for that service and answers it with loopback as
     * the host and the given port.
     */
    private fun resolve(name: String, port: Int) = nsd.getResolveListeners(service(name))!!.single()
        .onServiceResolved(service(name).apply { host = InetAddress.getLoopbackAddress(); this.port = port })

    @Test fun finderFindsResolvesAndReceivesTheSendersPayload() {
        val sender = DeviceTransfer.Sender(context, "Celular")
        sender.start(Payload("Celular", "http://painel.tv/get.php?username=ana&password=123"))
        until { sender.running }
        // The port is read from what the sender registered, so the finder later connects to its
        // real socket.
        val port = nsd.getRegisteredServiceInfo(nsd.getRegistrationListener(service("Celular")))!!.port

        val finder = DeviceTransfer.Finder(context, "TV")
        finder.start()
        nsd.getDiscoveryListeners(DeviceTransfer.SERVICE_TYPE)!!.forEach {
            // Celular is reported twice; resolve's single() below would fail if that had queued a
            // second resolve listener for it.
            it.onServiceFound(service("Celular")); it.onServiceFound(service("Sala")); it.onServiceFound(service("Celular"))
        }
        shadowOf(Looper.getMainLooper()).idle()
        // one resolve at a time: "Sala" waits for "Celular"
        assertTrue(nsd.getResolveListeners(service("Sala")).isNullOrEmpty())
        resolve("Celular", port)
        shadowOf(Looper.getMainLooper()).idle()
        // Sala resolves to port 9, where nothing serves; it is only listed and never received
        // from.
        resolve("Sala", 9)
        until { finder.senders.size == 2 }
        // Losing Sala removes it, leaving only Celular in the list.
        nsd.getDiscoveryListeners(DeviceTransfer.SERVICE_TYPE)!!.forEach { it.onServiceLost(service("Sala")) }
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf("Celular"), finder.senders.map { it.serviceName })

        finder.receive(finder.senders[0])
        // The payload arrives intact, the sender counts one send, and the finder's name TV is
        // recorded as the receiver.
        until { finder.received != null && sender.sent == 1 }
        assertEquals(Payload("Celular", "http://painel.tv/get.php?username=ana&password=123"), finder.received)
        assertEquals("TV", sender.lastReceiver)
        sender.stop()
    }

    @Test fun failuresReachTheScreen() {
        // NSD refuses the announcement: the sender reports it and stops
        val sender = DeviceTransfer.Sender(context, "TV")
        sender.start(Payload("TV", "a"))
        // The test fails the registration itself through the listener the sender registered.
        nsd.getRegistrationListener(service("TV"))!!.onRegistrationFailed(service("TV"), NsdManager.FAILURE_ALREADY_ACTIVE)
        until { sender.error != null }
        assertFalse(sender.running)

        // a payload whose checksum doesn't match its text is refused
        val bad = ServerSocket(0, 1, InetAddress.getLoopbackAddress())
        thread { bad.accept().use { s -> DataOutputStream(s.getOutputStream()).apply { writeUTF("X"); writeUTF("0000000000000000"); writeInt(1); write('a'.code); flush() } } }
        val finder = DeviceTransfer.Finder(context, "TV")
        // The finder gets a service that is already resolved to that server, which skips
        // discovery.
        finder.receive(service("X").apply { host = InetAddress.getLoopbackAddress(); port = bad.localPort })
        until { finder.error != null }
        // The rejected payload leaves received null while error is set.
        assertNull(finder.received)
        bad.close()
    }
}
