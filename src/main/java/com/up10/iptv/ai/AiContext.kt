/*
 * Groups the data classes that make up a Payload: a list of items, a list of channels and a plain
 * string. Each channel can carry its own optional list of Prog entries.
 */
package com.up10.iptv.ai

/** Contexto montado para a IA: itens, canais e gosto do usuário. */
object AiContext {
    data class Payload(val itens: List<Item>, val canais: List<Canal>, val gosto: String)
    data class Item(val id: String, val k: String, val t: String, val g: String?, val y: String?, val r: String?)
    /**
     * The last three fields default to null, so callers may leave them out.
     */
    data class Canal(
        val id: String,
        val n: String,
        val num: Int?,
        val p: String?,
        val i: Long?,
        val f: Long?,
        val pp: String?,
        val pi: Long?,
        val grade: List<Prog>? = null,
        val pd: String? = null,
        val pn: String? = null,
    )
    /**
     * d defaults to null and may be left out.
     */
    data class Prog(val t: String, val i: Long, val f: Long, val d: String? = null)
}
