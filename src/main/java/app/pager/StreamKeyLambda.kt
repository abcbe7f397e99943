/*
 * The key of a series, film or channel in the home and favourites grids: the repository's own keys
 * ("series:", "movie:", "live:" and the id), so items of different kinds never share a key.
 */
package app.pager

import com.up10.iptv.data.IptvRepository
import com.up10.iptv.data.LiveStream
import com.up10.iptv.data.SeriesItem
import com.up10.iptv.data.VodStream

class StreamKeyLambda(val kind: Int) : (Any?) -> Any {
    override fun invoke(item: Any?): Any = when (item) {
        is SeriesItem -> IptvRepository.seriesKey(item)
        is VodStream -> IptvRepository.movieKey(item)
        else -> IptvRepository.liveKey(item as LiveStream)
    }
}
