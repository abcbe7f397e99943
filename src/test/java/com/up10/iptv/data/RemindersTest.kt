/*
 * Checks programme reminders. Toggling an item schedules an alarm one minute before the start. The
 * alarm's broadcast notifies once, and only while the app is not visible. Toggling the same
 * programme again cancels both the item and its alarm.
 */
package com.up10.iptv.data

import android.app.AlarmManager
import android.app.NotificationManager
import android.content.Context
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import com.up10.iptv.IptvApp
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class RemindersTest {
    private val app = ApplicationProvider.getApplicationContext<IptvApp>()
    /**
     * Getters, so each read sees the shadows' current notifications and scheduled alarms.
     */
    private val notes get() = shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).allNotifications
    private val alarms get() = shadowOf(app.getSystemService(Context.ALARM_SERVICE) as AlarmManager).scheduledAlarms

    @Test fun aDueReminderNotifiesOnceWhileTheAppIsAway() {
        // The start is ten minutes ahead, so the alarm time one minute earlier is still in the
        // future.
        val start = System.currentTimeMillis() + 600_000L
        // the compiled call form of the player and the game list (defaults mask 128)
        val item = Reminders.Item(7, "Globo", null, 5, "Jornal", start, start + 3_600_000L, true, 128, null)
        assertFalse(item.notified)
        // toggle returns true when it adds the reminder.
        assertTrue(Reminders.toggle(item))
        assertEquals(start - 60_000L, alarms.single().triggerAtTime)
        val alarm = alarms.single().operation!!
        // the alarm reaches ReminderReceiver through the manifest
        fun fire() { alarm.send(); shadowOf(Looper.getMainLooper()).idle() }
        // With the app visible, the alarm fires without a notification.
        Reminders.appVisible = 1
        fire()
        assertEquals(0, notes.size)
        Reminders.appVisible = 0
        // Two firings while away give one notification, because the first one marks the item
        // notified.
        fire(); fire()
        assertEquals(1, notes.size)
        assertEquals("⏰ Jornal", shadowOf(notes[0]).contentTitle)
        assertTrue(Reminders.items.single().notified)
        // matches counts from one minute before the start and excludes the end time.
        assertTrue(Reminders.matches(start - 60_000L, item) && !Reminders.matches(start + 3_600_000L, item))
        // toggling the same programme again removes it and its alarm
        assertFalse(Reminders.toggle(item.copy(notified = false)))
        assertTrue(Reminders.items.isEmpty() && alarms.isEmpty())
    }
}
