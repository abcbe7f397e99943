/*
 * Checks opening and zapping of live channels through PlayerStandIn's requested URLs: keys, typed
 * numbers, swipes, a list passed from a grid, and a film. Up moves forward and down moves back in
 * the section list, wrapping at both ends.
 */
package com.up10.iptv.ui.player

import android.content.Intent
import android.view.KeyEvent
import androidx.test.core.app.ApplicationProvider
import androidx.compose.ui.test.assertTextContains
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.swipeUp
import androidx.media3.common.Player
import app.playback.PlayerSession
import app.playback.PlayerState
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.PlayerStandIn

@RunWith(RobolectricTestRunner::class)
class PlayerZapTest : PlayerTestBase() {
    @Test fun opensAChannelZapsByKeysNumberAndSwipe() {
        val a = open(101).get()
        // Once ready, the session's source URL and the last URL both hold the live URL.
        until { PlayerStandIn.requested.lastOrNull() == live(101) && a.player.playbackState == Player.STATE_READY }
        assertEquals(live(101), PlayerSession.sourceUrl)
        assertEquals(live(101), PlayerState.lastUrl)
        until { a.bannerProgram != null }
        compose.onNodeWithTag("titulo").assertTextContains("Jornal 24h", substring = true)
        compose.onAllNodesWithText("Jornal da Manhã", substring = true).onFirst().assertExists()
        // "all" lists 102, 101, 103, 104, 105: up is the next channel, down the one before, wrapping round
        a.handleKey(KeyEvent.KEYCODE_DPAD_UP)
        until { PlayerStandIn.requested.last() == live(103) }
        a.handleKey(KeyEvent.KEYCODE_DPAD_DOWN); a.handleKey(KeyEvent.KEYCODE_DPAD_DOWN)
        until { a.currentChannel?.streamId == 102 }
        a.handleKey(KeyEvent.KEYCODE_DPAD_DOWN)
        until { PlayerStandIn.requested.last() == live(105) }
        // number entry tunes after a pause to the channel numbered so
        a.handleKey(KeyEvent.KEYCODE_4)
        compose.onNodeWithTag("numero").assertTextContains("4")
        until { PlayerStandIn.requested.last() == live(104) }
        // a swipe up goes to the next channel, the last one too
        compose.onNodeWithTag("player").performTouchInput { swipeUp() }
        until { PlayerStandIn.requested.last() == live(105) }
        compose.onNodeWithTag("titulo").assertTextContains("Canal Avulso", substring = true)
    }

    @Test fun opensFromTheListItWasChosenInAndOpensAFilm() {
        // as the home and catalogue grids open it: the channel and the grid's channels
        val intent = Intent(ApplicationProvider.getApplicationContext(), PlayerActivity::class.java)
            .putExtra(PlayerActivity.EXTRA_STREAM_ID, 103).putExtra(PlayerActivity.EXTRA_STREAM_IDS, intArrayOf(103, 101))
        val a = start(intent).get()
        until { PlayerStandIn.requested.last() == live(103) }
        assertEquals(listOf(103, 101), PlayerActivity.sectionStreams.map { it.streamId })
        a.handleKey(KeyEvent.KEYCODE_DPAD_UP); until { a.currentChannel?.streamId == 101 }
        a.handleKey(KeyEvent.KEYCODE_DPAD_UP); until { a.currentChannel?.streamId == 103 }
        start(Intent(ApplicationProvider.getApplicationContext(), PlayerActivity::class.java)
            .putExtra(PlayerActivity.EXTRA_VOD_ID, 202).putExtra(PlayerActivity.EXTRA_TITLE, "A Fuga"))
        // A VOD id plays the movie path with the .mkv extension.
        until { PlayerStandIn.requested.last() == "$base/movie/demo/1234/202.mkv" }
    }
}
