/*
 * Checks the recent-channels list kept in preferences. The newest id comes first, the list is
 * capped at twenty, an id added again moves to the front, and clearing removes the stored value.
 */
package com.up10.iptv.data

import android.content.Context
import com.up10.iptv.IptvApp
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class RecentChannelsTest {
    @Test fun keepsTheLastTwentyMostRecentFirst() {
        val recent = RecentChannels.INSTANCE
        val stored = IptvApp.instance.getSharedPreferences("canais_recentes", Context.MODE_PRIVATE)
        recent.clear()
        for (id in 1..22) recent.add(id)
        recent.add(5)
        recent.remove(99)
        // After adding 1 to 22 the list holds 22 down to 3. Adding 5 again moves it to the front,
        // which gives 22 down to 6, then 4 and 3. Removing an absent id changes nothing.
        assertEquals(listOf(5) + (22 downTo 6) + (4 downTo 3), recent.ids.toList())
        assertEquals(recent.ids.joinToString(","), stored.getString("ids", null))
        recent.clear()
        assertEquals(0, recent.ids.size)
        assertNull(stored.getString("ids", null))
    }
}
