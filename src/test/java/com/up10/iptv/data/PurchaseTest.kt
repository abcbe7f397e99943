/*
 * Checks the licence purchase flow. With no Play Store, the real store offers no plans, fails a
 * purchase and lists none. With a fake store that sells, the purchase still fails because the stub
 * licence site does not confirm it, so no key is saved.
 */
package com.up10.iptv.data

import android.app.Activity
import androidx.test.core.app.ApplicationProvider
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import services.AppServices

@RunWith(RobolectricTestRunner::class)
class PurchaseTest {
    /**
     * A bare activity, set up, for the calls that need one.
     */
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()

    /**
     * Clears the fake store so that it cannot reach later tests.
     */
    @After fun noFake() { LojaGoogleTeste.INSTANCE.falsa = null }

    @Test fun withoutThePlayStoreNothingIsPaid() {
        val loja = LicencaCompra.loja(ApplicationProvider.getApplicationContext())
        // With no fake set, loja gives the real Play store type.
        assertTrue(loja is LojaGooglePlay)
        runBlocking {
            assertEquals(emptyList<LojaGoogle.Plano>(), loja.planos())
            assertTrue(loja.comprar(activity, "mensal") is LojaGoogle.Resultado.Erro)
            assertEquals(emptyList<String>(), loja.compras())
        }
    }

    @Test fun aPaidStorePurchaseStillNeedsTheLicenceSite() {
        useStubHosts()
        // A fake store with one yearly plan, a purchase that always succeeds, and one owned token.
        LojaGoogleTeste.INSTANCE.falsa = object : LojaGoogle {
            override suspend fun planos() = listOf(LojaGoogle.Plano("anual", "R$ 99,90", "P1Y"))
            override suspend fun comprar(activity: Activity, productId: String) = LojaGoogle.Resultado.Comprou("tok-$productId", false)
            override suspend fun compras() = listOf("tok-anual")
        }
        val plano = runBlocking { LicencaCompra.planos(activity) }.single()
        // The plan keeps the product id and price and gains the display name Anual.
        assertEquals(LicencaCompra.Plano("anual", "Anual", "R$ 99,90"), plano)
        // The store purchase succeeded, yet comprar returns the site's refusal message.
        assertEquals("O site não confirmou a compra", runBlocking { LicencaCompra.comprar(activity, plano) })
        assertNull(AppServices.license().savedKey)
    }
}
