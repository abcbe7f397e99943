/*
 * The licence key's text form. A key is "payload.signature", both base64url: the payload is
 * "clientCode|plan|until" (client code without '-', until as yyyy-MM-dd), signed by the licence site
 * with SHA256withRSA. The app only verifies; it holds no private key and makes no key.
 */
package com.up10.iptv.data

import android.util.Base64
import java.security.KeyFactory
import java.security.Signature
import java.security.spec.X509EncodedKeySpec
import java.text.SimpleDateFormat
import java.util.Locale

object LicenseCodec {
    /**
     * Public half of the key the site signs licences with. Placeholder: its private half was never
     * kept, so no key verifies until the site's real public key is put here.
     */
    private const val SITE_PUBLIC_KEY =
        "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAjY4uH4nTUeq7evZPZZDEbfD5QfgqQezGQce7ejTKybmhleEnOTothlBimuOFoqX0pTim+Q0genGKSjR+19/tcz4nDChYe6qujZ6R0wbbFPBXgYbkEWbLJyijwtPCPZPQREHxpUyB1noZv/vXYT7G0FuWYEo9jRQnnQ38fAyxvTdZOBhARkt9tnofWC6ci8mgmwbKzGFCzXaooRApPe6PGCzLOOPiALgjD6ex7L39jszwh7H547T6KEWfwxPKdi6jHYwVYHxbXncM8qK/0Tmj4IA89xqjl5Nss1z0MSsemmAWjuNdnuqzt08XJKMzdfniwyF+PRs/MNNzHm0hejCo7wIDAQAB"

    /** A key as typed or pasted: no blanks or line breaks, so two copies of one key compare equal. */
    fun clean(key: String): String = key.filterNot { it.isWhitespace() }

    /** The reason [key] does not license [clientCode] now, or null when it does. */
    fun check(key: String, clientCode: String, now: Long = System.currentTimeMillis()): String? {
        val parts = clean(key).split('.')
        if (parts.size != 2) return "Chave inválida"
        val payload = runCatching { Base64.decode(parts[0], Base64.URL_SAFE) }.getOrNull() ?: return "Chave inválida"
        val sig = runCatching { Base64.decode(parts[1], Base64.URL_SAFE) }.getOrNull() ?: return "Chave inválida"
        val verifier = Signature.getInstance("SHA256withRSA")
        verifier.initVerify(KeyFactory.getInstance("RSA").generatePublic(X509EncodedKeySpec(Base64.decode(SITE_PUBLIC_KEY, Base64.DEFAULT))))
        verifier.update(payload)
        if (!runCatching { verifier.verify(sig) }.getOrDefault(false)) return "Chave inválida"
        val f = String(payload, Charsets.UTF_8).split('|')
        if (f.size < 3 || f[0] != clientCode.replace("-", "")) return "Chave de outro aparelho"
        val until = runCatching { SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).parse(f[2])!!.time }.getOrNull() ?: return "Chave inválida"
        return if (now >= until + 86_400_000L) "Chave vencida" else null
    }
}
