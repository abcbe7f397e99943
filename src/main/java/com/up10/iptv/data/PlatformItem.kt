/*
 * Wraps either a VodStream or a SeriesItem behind one shape, so a platform row can list both. key
 * prefixes "m" or "s", so a movie and a series with the same id never collide.
 */
package com.up10.iptv.data

import com.up10.iptv.data.ModelsKt.validImage

// Item de uma linha de "Plataformas": um filme ou uma série.
sealed class PlatformItem {
    abstract val key: String
    abstract val name: String
    abstract val image: String?
    abstract val rating: String?

    data class Movie(val m: VodStream) : PlatformItem() {
        override val key get() = "m${m.streamId}"
        override val name get() = m.name
        override val image: String? get() = m.icon
        override val rating get() = m.rating
    }
    data class Show(val s: SeriesItem) : PlatformItem() {
        override val key get() = "s${s.seriesId}"
        override val name get() = s.name
        // Primeira imagem de fundo válida; senão a capa.
        override val image: String? get() = s.backdrop?.firstOrNull { validImage(it) } ?: s.cover
        override val rating get() = s.rating
    }
}
