/*
 * This device's licence: its client code (made once, kept in preferences), the signature of the
 * queries it sends the licence site, and the saved key, which only activate writes, after
 * LicenseCodec has verified it for this device.
 */
package com.up10.iptv.data

import android.content.Context
import java.security.SecureRandom
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec

class LicenseManager(context: Context) {
    private val prefs = context.getSharedPreferences("licenca", Context.MODE_PRIVATE)

    /** Código do aparelho, "XXXX-XXXX-XXXX". */
    val clientCode: String by lazy(DeferredCall(this, 1) as () -> String)

    val savedKey: String? get() = prefs.getString("chave", null)

    /** HMAC-SHA256 of [text] under the client code, in hex: the site recomputes it from c. */
    fun sign(text: String): String {
        val mac = Mac.getInstance("HmacSHA256")
        mac.init(SecretKeySpec(clientCode.toByteArray(), "HmacSHA256"))
        return mac.doFinal(text.toByteArray()).joinToString("", transform = ItemFunction(1) as (Byte) -> CharSequence)
    }

    /** Ativa a chave: null se deu certo, senão o motivo. */
    fun activate(key: String): String? {
        LicenseCodec.check(key, clientCode)?.let { return it }
        prefs.edit().putString("chave", LicenseCodec.clean(key)).apply()
        return null
    }

    companion object {
        @JvmStatic fun hexByte(b: Byte): String = "%02x".format(b)

        /** The saved client code, or a new random one saved for good. */
        @JvmStatic fun readClientCode(lm: LicenseManager): String {
            lm.prefs.getString("cliente", null)?.let { return it }
            val hex = ByteArray(6).also { SecureRandom().nextBytes(it) }.joinToString("") { hexByte(it) }.uppercase()
            val code = hex.chunked(4).joinToString("-")
            lm.prefs.edit().putString("cliente", code).apply()
            return code
        }
    }
}
