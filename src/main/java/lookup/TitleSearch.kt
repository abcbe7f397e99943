/*
 * Finds titles in the user's own list: the query holds one title a line (the ones the assistant
 * named); each matches the films and series whose name is that title, or, failing that, holds it as
 * whole words (case and accents aside). Films come newest first.
 */
package lookup

import com.up10.iptv.ai.AddedDateComparator
import com.up10.iptv.ai.MovieSearchResult
import com.up10.iptv.data.IptvRepository
import com.up10.iptv.data.SeriesItem
import com.up10.iptv.data.VodStream

object TitleSearch {
    @JvmStatic
    fun search(query: String, streams: List<*>): MovieSearchResult {
        val titles = query.lines().map { it.trim() }.filter { key(it).isNotEmpty() }.distinct()
        val found = LinkedHashSet<Any>()
        val missing = ArrayList<String>()
        for (title in titles) {
            val t = key(title)
            val words = Regex("(^| )" + Regex.escape(t) + "( |$)")
            val hits = streams.filter { norm(it) == t }.ifEmpty { streams.filter { words.containsMatchIn(norm(it)) } }
            if (hits.isEmpty()) missing += title
            found.addAll(hits.filterNotNull())
        }
        @Suppress("UNCHECKED_CAST")
        val movies = found.filterIsInstance<VodStream>().sortedWith(AddedDateComparator() as Comparator<VodStream>)
        return MovieSearchResult(movies, found.filterIsInstance<SeriesItem>(), titles.size, missing)
    }

    private fun norm(item: Any?): String = key((item as? VodStream)?.name ?: (item as? SeriesItem)?.name ?: "")

    private fun key(text: String): String = IptvRepository.norm(text).replace(Regex("[^\\p{L}\\p{N}]+"), " ").trim()
}
