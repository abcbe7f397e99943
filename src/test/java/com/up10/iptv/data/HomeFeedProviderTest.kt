/*
 * Calls the app's home-feed content provider through the resolver and checks its JSON answer. The
 * answer changes once HomeFeed.write has stored channels. An unknown method gets no bundle. A
 * caller from another uid is refused until the feed permission is granted.
 */
package com.up10.iptv.data

import android.net.Uri
import androidx.test.core.app.ApplicationProvider
import com.up10.iptv.IptvApp
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowBinder

@RunWith(RobolectricTestRunner::class)
class HomeFeedProviderTest {
    private val app = ApplicationProvider.getApplicationContext<IptvApp>()
    private val uri = Uri.parse("content://com.up10.iptv.homefeed")
    /**
     * Null when the provider gives back no bundle, otherwise the json string of the feed call.
     */
    private fun feed() = app.contentResolver.call(uri, "feed", null, null)?.getString("json")

    @Test fun otherAppsReadTheFeedOnlyWithThePermission() {
        assertEquals("""{"v":1,"connected":false,"usedAt":0}""", feed())
        HomeFeed.write(app, listOf(LiveStream(1, "Globo", 10, null, null)))
        assertTrue(feed()!!.contains(""""connected":true"""))
        assertNull(app.contentResolver.call(uri, "other", null, null))
        // The calls that follow seem to come from another uid, so the provider's permission check
        // applies to them.
        ShadowBinder.setCallingUid(12345)
        assertEquals("sem permissão", runCatching { feed() }.exceptionOrNull()?.message)
        shadowOf(app).grantPermissions("com.up10.iptv.permission.HOME_FEED")
        assertTrue(feed()!!.contains("Globo"))
    }
}
