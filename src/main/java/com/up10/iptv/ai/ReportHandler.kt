/*
 * Error reports for the user: the last one is kept for support, and one is shown at a time in the
 * report dialog (the AI screen's), whose buttons share or copy it (ReportAction kinds 1 and 2).
 */
package com.up10.iptv.ai

import android.content.Context
import androidx.activity.ComponentActivity
import androidx.compose.runtime.mutableStateOf
import lookup.LookupState
import navigation.NavRequests

object ReportHandler {
    /** The report in the dialog; null: closed. */
    @JvmField val shown = mutableStateOf<String?>(null)

    /** The last report the user opened, kept for support. */
    @JvmField val last = mutableStateOf<String?>(null)

    fun remember(text: String) {
        last.value = text
    }

    /** Shows [text] in the report dialog, or, with [share], straight in the share sheet. */
    fun show(context: Context, text: String, share: Boolean) {
        if (share) ReportAction(1, context, text).invoke() else shown.value = text
    }

    /** Hands the report to the assistant, which asks about it when its screen opens. */
    fun handOff(activity: ComponentActivity, text: String) {
        LookupState.pending.value = ("Explique este erro: " + text.lineSequence().take(3).joinToString(" ")) to false
        NavRequests.open("ai")
    }
}
