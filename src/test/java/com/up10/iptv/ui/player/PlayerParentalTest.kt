/*
 * Checks parental locking: a PIN is set, category 4 is locked, and channel 104 plays only after
 * the right PIN. The PIN is tested in the channel list, in the zapping dialog, and with a
 * cancelled prompt. lockNow is called before each case, so every case starts locked.
 */
package com.up10.iptv.ui.player

import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import com.up10.iptv.IptvApp
import com.up10.iptv.data.Parental
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.PlayerStandIn

@RunWith(RobolectricTestRunner::class)
class PlayerParentalTest : PlayerTestBase() {
    private fun click(tag: String) = compose.onNodeWithTag(tag).performClick()

    @Test fun aLockedChannelPlaysOnlyAfterTheRightPin() {
        Parental.setPin("1234")
        IptvApp.settings.parentalOn = true
        Parental.toggleLock("live", "4")
        // Locks now, so the first attempt must ask for the PIN.
        Parental.lockNow()
        // from the channel list: the PIN is asked in the list
        val a = open(101).get()
        shown(a, 101)
        click("btn-canais"); click("secao-4"); click("canal-104")
        compose.onNodeWithTag("lista-pin").performTextInput("0000")
        click("lista-pin-ok")
        compose.onNodeWithText("PIN incorreto").assertExists()
        assertFalse(Parental.unlocked)
        compose.onNodeWithTag("lista-pin").performTextInput("1234")
        click("lista-pin-ok")
        until { PlayerStandIn.requested.last() == live(104) }
        assertTrue(Parental.unlocked)
        // zapping into a locked channel asks in a dialog; a wrong PIN is told and asked again
        Parental.lockNow()
        // Passing category 4 applies the lock as the player opens.
        val b = open(104, "4").get()
        compose.onNodeWithTag("pin-campo").performTextInput("9999")
        click("pin-ok")
        // A wrong PIN shows a message and the prompt stays open.
        until { b.messageState.value == "PIN incorreto" && b.pendingPrompt.value != null }
        // Replacement removes the earlier 9999 instead of adding to it.
        compose.onNodeWithTag("pin-campo").performTextReplacement("1234")
        click("pin-ok")
        until { b.currentChannel?.streamId == 104 }
        assertTrue(Parental.unlocked)
        // a cancelled prompt plays nothing
        Parental.lockNow()
        val c = open(104, "4").get()
        click("pin-cancelar")
        until { c.pendingPrompt.value == null }
        // A cancelled prompt leaves the player with no channel.
        assertEquals(null, c.currentChannel)
    }
}
