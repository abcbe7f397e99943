/*
 * Checks the DNS-over-HTTPS resolver against the stub. Names resolve through the listed providers,
 * and ultimo reports the path taken. An unknown name falls back to the system resolver, and with
 * the setting off only the system resolver is used.
 */
package com.up10.iptv.data

import com.up10.iptv.IptvApp
import java.net.UnknownHostException
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.StubServer

@RunWith(RobolectricTestRunner::class)
class SafeDnsTest {
    private val base = StubServer.start()

    @Test fun appResolvesPanelNamesOverHttps() = runBlocking<Unit> {
        SafeDns.limparParaTestes()
        // Providers are separated by spaces. The second one, the stub's resolve endpoint, is
        // expected to answer.
        IptvApp.settings.dnsProviders = "http://127.0.0.1:1/dns-query?type=A&name= $base/resolve?type=A&name="
        val panel = "http://tv.painel.stub:" + base.substringAfterLast(':')
        assertTrue(IptvApp.repository.testServer(panel, "demo", "1234").isSuccess)
        assertEquals("seguro", SafeDns.ultimo)
        // Lookup ignores case and a trailing dot.
        assertEquals(listOf("127.0.0.1"), SafeDns.lookup("Painel.Stub.").map { it.hostAddress })
        // A name the resolvers don't know: the system resolver, which has none either.
        assertThrows(UnknownHostException::class.java) { SafeDns.lookup("nada.stub") }
        assertEquals("normal", SafeDns.ultimo)
        IptvApp.settings.dnsSeguro = false
        // With dnsSeguro off, the stub names are no longer found.
        assertThrows(UnknownHostException::class.java) { SafeDns.lookup("painel.stub") }
    }

    @Test fun noResolverAnsweringBacksOff() {
        SafeDns.limparParaTestes()
        // A single failing provider leaves the name unresolved. After that, even a working
        // provider gives no answer until limparParaTestes clears the state.
        SafeDns.provedores = listOf("http://127.0.0.1:1/dns-query?type=A&name=")
        assertThrows(UnknownHostException::class.java) { SafeDns.lookup("painel.stub") }
        SafeDns.provedores = listOf("$base/dns-query?type=A&name=")
        assertThrows(UnknownHostException::class.java) { SafeDns.lookup("painel.stub") }
        SafeDns.limparParaTestes()
        assertEquals(listOf("127.0.0.1"), SafeDns.lookup("painel.stub").map { it.hostAddress })
    }
}
