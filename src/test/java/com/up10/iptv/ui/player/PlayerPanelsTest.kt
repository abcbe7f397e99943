/*
 * Checks the player's panels through Compose test tags: channel list, guide, info, preview,
 * favourites, tracks, picture format, volume, back handling and the sleep timer. shown() waits for
 * a new banner after each zap, so a late banner cannot close a panel opened next. overlayState
 * counts banners, and the count is saved before a zap so the wait needs one more. Tuning is
 * checked through the URLs PlayerStandIn was asked to play.
 */
package com.up10.iptv.ui.player

import android.media.AudioManager
import android.view.KeyEvent
import androidx.compose.ui.test.assertTextContains
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.longClick
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTouchInput
import app.playback.PlayerActionTask
import com.up10.iptv.IptvApp
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import stubs.PlayerStandIn
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class PlayerPanelsTest : PlayerTestBase() {
    private fun click(tag: String) = compose.onNodeWithTag(tag).performClick()

    @Test fun channelListGuideInfoAndPreview() {
        val a = open(101).get()
        shown(a, 101)
        click("btn-canais")
        click("secao-2")
        // Choosing a channel in the list tunes to it, closes the list and remembers 101 as the
        // previous channel.
        click("canal-102")
        until { PlayerStandIn.requested.last() == live(102) }
        assertFalse(a.channelListOpen.value)
        assertEquals(101, a.previousStream.value?.streamId)
        var banners = a.overlayState.intValue
        // The last-channel key goes back to the remembered channel.
        a.handleKey(KeyEvent.KEYCODE_LAST_CHANNEL)
        until { PlayerStandIn.requested.last() == live(101) }
        shown(a, 101, banners)
        // the guide lists each channel with its programmes; choosing a row tunes to it
        click("btn-guia")
        compose.onNodeWithTag("guia").assertExists()
        click("canal-103")
        until { PlayerStandIn.requested.last() == live(103) && !a.channelListOpen.value }
        // info: what is on, then the schedule
        banners = a.overlayState.intValue
        // In the all-channels order 102, 101, 103, 104, 105, down goes to the channel before, so
        // from 103 it goes to 101.
        a.handleKey(KeyEvent.KEYCODE_DPAD_DOWN)
        shown(a, 101, banners)
        click("btn-info")
        // The info panel needs the programme list, so the test waits for it before checking the
        // description and the schedule.
        until { a.programs.isNotEmpty() }
        compose.onNodeWithTag("info").assertExists()
        compose.onNodeWithText("As notícias do dia.").assertExists()
        click("info-programacao")
        compose.onNodeWithTag("programa-1").assertExists()
        click("info-fechar")
        // the preview card plays a channel of the guide small, and "watch" switches to it
        click("btn-guia")
        // A long press opens the preview card. The preview plays 102 while the current channel
        // stays 101.
        compose.onNodeWithTag("canal-102").performTouchInput { longClick() }
        click("previa-abrir")
        until { PlayerStandIn.requested.last() == live(102) }
        assertEquals(101, a.currentChannel?.streamId)
        click("previa-assistir")
        // "Watch" closes the preview and makes 102 the current channel.
        until { a.previewItem.value == null && a.currentChannel?.streamId == 102 }
    }

    @Test fun menusFavouriteVolumeTimerAndBack() {
        val a = open(101).get()
        shown(a, 101)
        compose.onNodeWithText("AO VIVO").assertExists()
        click("btn-fav")
        assertEquals("★ Jornal 24h nos favoritos", ShadowToast.getTextOfLatestToast())
        // Favourites are stored under the key live:101, and a second click removes it.
        assertTrue("live:101" in IptvApp.instance.library.favs.value)
        click("btn-fav")
        assertEquals("Removido dos favoritos", ShadowToast.getTextOfLatestToast())
        assertFalse("live:101" in IptvApp.instance.library.favs.value)
        // tracks and picture
        click("btn-menu"); click("menu-audio")
        compose.onNodeWithTag("faixa-0").assertExists()
        click("faixa-proximo")
        // With one audio track, "next" only reports that there is no other.
        compose.onNodeWithTag("mensagem").assertTextContains("Só há um áudio")
        click("faixas-fechar")
        click("btn-menu"); click("menu-formato")
        // One press of "formato" moves the aspect index from 0 to 1.
        assertEquals(1, a.aspectIndex.intValue)
        click("btn-menu"); click("menu-ajustes"); click("ajuste-zoom")
        assertTrue(a.aspectFill.value)
        click("ajustes-fechar")
        // volume readout: the media volume over 15
        a.handleKey(KeyEvent.KEYCODE_VOLUME_UP)
        val volume = a.getSystemService(AudioManager::class.java)!!.getStreamVolume(AudioManager.STREAM_MUSIC)
        // Task 5 gives volume over 15, so a stream volume of 9 gives 0.6.
        assertEquals(volume / 15f, PlayerActionTask(a, 5).invoke())
        // back closes the menu first, then the player
        click("btn-menu")
        // With the menu open, back closes the menu and the player stays.
        a.onBackPressedDispatcher.onBackPressed()
        assertEquals(null, a.menu)
        assertFalse(a.isFinishing)
        // sleep timer: 15 minutes later playback stops and the player offers to leave
        click("btn-menu"); click("menu-timer15")
        compose.onNodeWithTag("timer").assertTextContains("Timer: 15 min")
        // Advancing the main looper 15 minutes makes the timer fire; playback pauses and an exit
        // message appears.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMinutes(15))
        until { a.exitMessage.value != null }
        assertFalse(a.player.playWhenReady)
        click("timer-sair")
        assertTrue(a.isFinishing)
    }
}
