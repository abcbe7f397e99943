/*
 * Orders live streams so that sports channels sort first.
 */
package com.up10.iptv.data

class SportsChannelsComparator(): Comparator<LiveStream> {
    override fun compare(a: LiveStream, b: LiveStream): Int {
        // Arguments are swapped so true ranks before false, and two streams of the same kind
        // compare as 0.
        return compareValues(isSportsChannel(b),isSportsChannel(a))
    }

    private fun isSportsChannel(s: LiveStream): Boolean {
        if (GamesRepository.BROADCASTER.containsMatchIn(GamesRepository.norm(s.name))) return true
        val cat = GamesRepository.catNameById[s.categoryId] ?: ""
        return GamesRepository.SPORT_CAT.containsMatchIn(cat)

    }
}
