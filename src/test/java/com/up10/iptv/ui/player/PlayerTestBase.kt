package com.up10.iptv.ui.player

import android.content.Intent
import android.os.Looper
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.test.core.app.ApplicationProvider
import androidx.compose.runtime.MutableState
import com.up10.iptv.IptvApp
import com.up10.iptv.data.AppUpdater
import com.up10.iptv.data.ZapStats
import com.up10.iptv.data.useStubHosts
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Before
import org.junit.Rule
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.android.controller.ActivityController
import stubs.PlayerStandIn
import java.time.Duration

/** Signs in to the panel stand-in and opens the player the way the app does: an Intent to PlayerActivity (on a TV-sized screen). */
@Config(qualifiers = "w1280dp-h720dp-land")
abstract class PlayerTestBase {
    @get:Rule val compose = createEmptyComposeRule()
    lateinit var base: String

    @Before fun signIn() {
        base = useStubHosts()
        runBlocking { IptvApp.repository.login(base, "demo", "1234").getOrThrow() }
        PlayerStandIn.install()
        // AppUpdater is process-wide: an update found by an earlier test would show its dialog here
        @Suppress("UNCHECKED_CAST")
        val update = AppUpdater::class.java.getDeclaredField("downloadUrl\$delegate").apply { isAccessible = true }.get(AppUpdater) as MutableState<String?>
        update.value = null
    }

    fun open(streamId: Int, category: String? = null): ActivityController<PlayerActivity> {
        val intent = Intent(ApplicationProvider.getApplicationContext(), PlayerActivity::class.java)
            .putExtra(PlayerActivity.EXTRA_LIVE, true).putExtra(PlayerActivity.EXTRA_STREAM_ID, streamId)
        if (category != null) intent.putExtra(PlayerActivity.EXTRA_CATEGORY, category)
        return start(intent)
    }

    /** Starts the player with [intent], closing the one opened before. */
    fun start(intent: Intent): ActivityController<PlayerActivity> {
        close()
        return Robolectric.buildActivity(PlayerActivity::class.java, intent).setup().also { opened += it }
    }

    private val opened = ArrayList<ActivityController<PlayerActivity>>()

    /** Closes the players opened, so their threads end with the test. */
    @After fun close() {
        opened.forEach { runCatching { it.pause().stop().destroy() } }
        opened.clear()
        navigation.NavRequests.stack.clear()
        // the zaps measured here are process-wide (ZapStats): later tests start without them
        val zap = ZapStats::class.java
        zap.getDeclaredField("last").apply { isAccessible = true }.let { (it.get(null) as MutableList<*>).clear() }
        zap.getDeclaredField("startedAt").apply { isAccessible = true }.setLong(null, 0L)
        @Suppress("UNCHECKED_CAST")
        val summary = zap.getDeclaredField("summaryDelegate").apply { isAccessible = true }.get(null) as MutableState<String?>
        summary.value = null
    }

    /** Runs the main thread and the composition (their clocks too) on until [what] holds. */
    fun until(what: () -> Boolean) {
        val end = System.currentTimeMillis() + 15_000
        while (!what()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            compose.mainClock.advanceTimeBy(50)
            Thread.sleep(5)
        }
    }

    /**
     * Waits until [a] shows channel [id] with its banner, the [banners]+1st: the zap's guide lookup
     * is over, so no late banner (which closes the channel list) comes after a panel opened next.
     */
    fun shown(a: PlayerActivity, id: Int, banners: Int = 0) = until { a.currentChannel?.streamId == id && a.overlayState.intValue > banners }

    fun live(id: Int) = "$base/live/demo/1234/$id.ts"
}
