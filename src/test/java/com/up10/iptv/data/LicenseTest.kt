/*
 * Checks licence activation. Through stub hosts the licence site refuses and nothing is saved, and
 * the local key check refuses anything not signed for this device.
 */
package com.up10.iptv.data

import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import services.AppServices

@RunWith(RobolectricTestRunner::class)
class LicenseTest {
    @Test fun theLicenceSiteRefusesAndNothingIsActivated() {
        useStubHosts()
        // The stub site refuses, so no key comes back, the flag is false and savedKey stays null.
        assertEquals(Pair(null, false), runBlocking { ActivationSite.checkAndActivate() })
        assertNull(AppServices.license().savedKey)
    }

    @Test fun onlyAKeySignedForThisDeviceActivates() {
        val lm = AppServices.license()
        // The client code is three groups of four upper-case hex digits, and reading it back gives
        // the same value.
        assertTrue(lm.clientCode.matches(Regex("[0-9A-F]{4}-[0-9A-F]{4}-[0-9A-F]{4}")))
        assertEquals(lm.clientCode, LicenseManager.readClientCode(lm))
        assertEquals(64, lm.sign("a|c|t").length)
        assertEquals("Chave inválida", lm.activate("not a key"))
        // A key in the dotted two-part form that is not signed for this device is still refused.
        assertEquals("Chave inválida", lm.activate("Y2xpZW50fG1lbnNhbHwyMDk5LTAxLTAx.c2lnbmF0dXJl"))
        assertNull(lm.savedKey)
        // clean trims the ends and drops the line break and space inside.
        assertEquals("AB.CD", LicenseCodec.clean(" AB.\nCD "))
    }
}
