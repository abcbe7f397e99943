/*
 * Gates categories behind a PIN. Settings hold the PIN hash, the parental switch and the locked
 * "type:id" keys, while unlocked lives only in memory. isLocked and filter defer to active, so a
 * caller that checks verify and then sets unlocked lifts filtering until lockNow is called.
 */
package com.up10.iptv.data

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import java.security.MessageDigest
import services.AppServices

// Controle parental: bloqueia as categorias marcadas até o PIN ser inserido na sessão.
// O PIN é guardado como hash SHA-256 com um prefixo fixo.
object Parental {
    // PIN desbloqueado na sessão (não persistente).
    var unlocked by mutableStateOf(false)

    private val settings get() = AppServices.settings()

    val hasPin: Boolean get() = settings.pinHash.isNotBlank()
    /** Enforcement ativo: o usuário ligou o controle parental e ainda não desbloqueou na sessão. */
    val active: Boolean get() = settings.parentalOn && hasPin && !unlocked

    /**
     * Digests the fixed prefix plus the PIN with SHA-256 and renders it as 64 lowercase hex
     * characters. The same PIN always yields the same string, which verify and setPin rely on.
     */
    fun hash(pin: String): String {
        val md = MessageDigest.getInstance("SHA-256")
        val d = md.digest("appx-parental:$pin".toByteArray())
        return d.joinToString("", transform = ItemFunction(3) as (Byte) -> CharSequence)
    }

    /** One byte of [hash] as two lowercase hex digits. */
    @JvmStatic fun formatByte(b: Byte): String = "%02x".format(b)

    fun verify(pin: String): Boolean = hash(pin) == settings.pinHash
    fun setPin(pin: String) { settings.pinHash = hash(pin) }

    /**
     * A null category id never counts as locked.
     */
    fun isLocked(type: String, catId: String?): Boolean =
        catId != null && "$type:$catId" in settings.lockedCategories

    fun toggleLock(type: String, catId: String) {
        val k = "$type:$catId"
        // Removes the key if present and adds it if absent, writing the new collection back to
        // settings.
        settings.lockedCategories = if (k in settings.lockedCategories) settings.lockedCategories - k else settings.lockedCategories + k
    }

    fun lockNow() { unlocked = false }

    // Detecção heurística de categorias adultas.
    private val ADULT = Regex("(?i)(adult|adulto|xxx|\\+ ?18|18\\+|porn|hot|sexy|erotic|er[oó]tico)")
    /**
     * Case-insensitive substring match, so any name merely containing "hot" or "sexy" also
     * matches.
     */
    fun looksAdult(name: String): Boolean = name.contains(ADULT)

    /** Tranca todas as categorias com cara de adulto (do tipo dado). */
    fun autoLockAdult(type: String, cats: List<Category>) {
        val add = cats.filter { looksAdult(it.name) }.map { "$type:${it.id}" }
        // Writes only when something matched; existing locks are kept and none are removed.
        if (add.isNotEmpty()) settings.lockedCategories = settings.lockedCategories + add
    }

    /** Aplica o bloqueio numa lista de seções: esconde as trancadas (ou as mantém). */
    fun <T> filter(type: String, sections: List<Section<T>>, catOf: (T) -> String?): List<Section<T>> {
        // With enforcement off, every section passes through unchanged.
        if (!active) return sections
        return sections.mapNotNull { sec ->
            // Seções agregadas (Tudo/Outros/Infantil) são contêiner: só removem itens trancados, não a seção.
            if (sec.category.id in setOf("all", "other", "kids"))
                // Checks each item's own category via catOf. For example, a movie from a locked
                // category is dropped from "all", while "all" itself stays.
                sec.copy(items = sec.items.filterNot { isLocked(type, catOf(it)) })
            else if (isLocked(type, sec.category.id)) {
                // hideLocked: esconde por completo; senão mantém a seção.
                if (settings.hideLocked) null else sec
            } else sec
        }
    }
}
