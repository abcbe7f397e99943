/*
 * Pictures for the guide's programmes: the programme's own image when it has a valid one, else the
 * poster TMDB finds for its title. Answers, none included, are cached by title.
 */
package com.up10.iptv.data

import android.util.LruCache
import com.up10.iptv.IptvApp
import java.net.URLEncoder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

object ProgramImages {
    private val cache by lazy(SwitchSupplier(5) as () -> LruCache<String, String>)

    /** Title key -> poster URL ("" when TMDB has none). */
    @JvmStatic
    fun createCache(): LruCache<String, String> = LruCache(300)

    suspend fun imageFor(program: Program): String? {
        program.image?.let { if (ModelsKt.validImage(it)) return it }
        val key = titleKey(program.title)
        if (key.isEmpty()) return null
        cache.get(key)?.let { return it.ifEmpty { null } }
        val page = withContext(Dispatchers.IO) { tmdb("search/multi", "&query=" + URLEncoder.encode(program.title, "UTF-8")) } ?: return null
        val poster = page.getAsJsonArray("results")?.map { it.asJsonObject }
            ?.firstNotNullOfOrNull { r -> r.get("poster_path")?.takeUnless { it.isJsonNull }?.asString }
        val url = poster?.let { IptvApp.settings.tmdbImageUrl.trimEnd('/') + "/w342" + it }
        cache.put(key, url.orEmpty())
        return url
    }
}
