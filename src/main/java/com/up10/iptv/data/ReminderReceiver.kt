/*
 * Finds the reminder named by the intent's "key" extra. It notifies only while
 * Reminders.appVisible is zero or less and the reminder is not yet notified, then marks it
 * notified so later broadcasts skip it.
 */
package com.up10.iptv.data

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

/** Recebe um lembrete e, com o app fora de vista, posta uma notificação do sistema (uma só vez). */
class ReminderReceiver : BroadcastReceiver() {
    override fun onReceive(ctx: Context, intent: Intent) {
        val key = intent.getStringExtra("key") ?: return
        val r = Reminders.items.find { it.key == key } ?: return
        if (Reminders.appVisible <= 0 && !r.notified) {
            Reminders.notify(ctx, r)
            Reminders.markNotified(r)
        }
    }
}
