/*
 * Drives PlayerActivity through its Compose test tags to check programme-guide actions, recording
 * from the player and reminders. Each test opens a live channel with open() and waits with
 * until(). It then clicks tagged nodes and checks the result in IptvApp.recordings, Reminders, the
 * shadow AlarmManager and the "mensagem" text. Reminders lives for the whole process, so it is
 * emptied before and after each test. Each guide action is clicked twice, to check that the second
 * click undoes the first.
 */
package com.up10.iptv.ui.player

import android.app.AlarmManager
import android.view.KeyEvent
import androidx.compose.ui.test.assertTextContains
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ApplicationProvider
import com.up10.iptv.IptvApp
import com.up10.iptv.data.Reminders
import com.up10.iptv.rec.RecStatus
import com.up10.iptv.rec.RecordingService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import stubs.PlayerStandIn

@RunWith(RobolectricTestRunner::class)
class PlayerGuideTest : PlayerTestBase() {
    /**
     * Finds the single node with this test tag and clicks it.
     */
    private fun click(tag: String) = compose.onNodeWithTag(tag).performClick()

    /** Reminders is a process-wide object: each test starts and ends without any. */
    @org.junit.Before @org.junit.After fun noReminders() = Reminders.items.toList().forEach { Reminders.toggle(it) }

    @Test fun guideSchedulesARecordingAndARemindersBothWays() {
        val a = open(101).get()
        until { a.currentChannel?.streamId == 101 }
        click("btn-epg")
        // Channel 101's guide has three programmes, and the test waits for all of them before
        // clicking.
        until { (a.epg.programs.value as List<*>).size == 3 }
        // The entry at index 1 is the one titled Economia, whose start time the schedule and alarm
        // checks expect.
        val economia = (a.epg.programs.value as List<*>)[1] as com.up10.iptv.data.Program
        click("epg-1"); click("programa-agendar")
        val scheduled = IptvApp.recordings.items.single()
        // The scheduled entry keeps the channel, the programme's start time and the status
        // SCHEDULED.
        assertEquals(listOf(101, economia.startMs, RecStatus.SCHEDULED), listOf(scheduled.streamId, scheduled.startMs, scheduled.status))
        compose.onNodeWithTag("mensagem").assertTextContains("⏺ Agendado: Economia", substring = true)
        // at its start an alarm starts RecordingService on the channel's stream
        val alarms = shadowOf(a.getSystemService(AlarmManager::class.java))
        val alarm = alarms.nextScheduledAlarm!!
        // savedIntent is the Intent held by the alarm's PendingIntent; its extras carry the
        // recording id and the live URL.
        val start = shadowOf(alarm.operation).savedIntent
        assertEquals(listOf(economia.startMs, scheduled.id, live(101)), listOf(alarm.triggerAtMs, start.getStringExtra("id"), start.getStringExtra("url")))
        // Scheduling the same programme again cancels it: the store entry and the alarm both go.
        click("epg-1"); click("programa-agendar")
        assertTrue(IptvApp.recordings.items.isEmpty())
        assertNull(alarms.nextScheduledAlarm)
        compose.onNodeWithTag("mensagem").assertTextContains("Agendamento cancelado · Economia")
        // Reminders toggle the same way: added on the first click, removed on the second.
        click("epg-1"); click("programa-lembrar")
        assertEquals(listOf("Economia"), Reminders.items.map { it.title })
        compose.onNodeWithTag("mensagem").assertTextContains("⏰ Vou avisar às", substring = true)
        click("epg-1"); click("programa-lembrar")
        assertTrue(Reminders.items.isEmpty())
        compose.onNodeWithTag("mensagem").assertTextContains("Lembrete removido")
    }

    @Test fun recordsFromThePlayerExtendsAndHoldsZappingBack() {
        val a = open(101).get()
        // A banner programme must be known, because the recording takes its title from it.
        until { a.currentChannel?.streamId == 101 && a.bannerProgram != null }
        click("btn-gravar")
        compose.onNodeWithText("+15 min · até", substring = true).assertExists()
        val before = System.currentTimeMillis()
        click("gravar-15")
        val rec = IptvApp.recordings.items.single()
        assertEquals(listOf(101, RecStatus.RECORDING, "Jornal da Manhã"), listOf(rec.streamId, rec.status, rec.title))
        // The end lies 15 to 16 minutes after the click; the extra minute allows for time spent
        // before the click.
        assertTrue(rec.endMs - before in 15 * 60_000L..16 * 60_000L)
        // The recording runs in RecordingService, started on the channel's live URL.
        val started = shadowOf(ApplicationProvider.getApplicationContext<IptvApp>()).nextStartedService
        assertEquals(RecordingService::class.java.name, started.component?.className)
        assertEquals(live(101), started.getStringExtra("url"))
        compose.onNodeWithTag("status-banner").assertExists()
        // while recording, the record button offers to extend it
        click("btn-gravar"); click("gravacao-estender")
        compose.onNodeWithText("Estender +30 min · termina", substring = true).assertExists()
        click("gravar-30")
        // Extending adds exactly 30 minutes to the previous end.
        assertEquals(rec.endMs + 30 * 60_000L, IptvApp.recordings.items.single().endMs)
        // another channel would need a second connection: the change waits for the recording to stop
        a.handleKey(KeyEvent.KEYCODE_DPAD_UP)
        compose.onNodeWithTag("aviso-gravacao").assertExists()
        // The zap is held back, so the channel stays 101 until the recording stops.
        assertEquals(101, a.currentChannel?.streamId)
        click("aviso-parar")
        assertEquals("⏹ Gravação parada · agora pode trocar de canal", ShadowToast.getTextOfLatestToast())
    }

    @Test fun aDueReminderTakesThePlayerToItsChannel() {
        val now = System.currentTimeMillis()
        // A reminder for channel 101 is due in 30 s while the player shows 102.
        Reminders.toggle(Reminders.Item(101, "Jornal 24h", null, 2, "Economia", now + 30_000, now + 1_800_000, false))
        val a = open(102).get()
        until { a.currentChannel?.streamId == 102 }
        click("lembrete-assistir")
        // "Watch" tunes the player to the reminder's channel and marks the reminder as notified.
        until { PlayerStandIn.requested.last() == live(101) && a.currentChannel?.streamId == 101 }
        assertTrue(Reminders.items.single().notified)
    }
}
