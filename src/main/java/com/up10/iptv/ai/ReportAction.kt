/*
 * Runs one of several actions on a report string when b() is called, with kind choosing which:
 * show it, share it through a chooser, copy it to the clipboard, or hand it to y5.N_2.d when the
 * context is a c.m_2. Every branch ends by returning Unit.
 */
package com.up10.iptv.ai

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.widget.Toast
import androidx.activity.ComponentActivity

/** Ações sobre o texto de um relatório; [kind] escolhe qual delas é executada. */
class ReportAction(@JvmField val kind: Int, @JvmField val context: Context, @JvmField val reportText: String) : () -> Any {
    /**
     * Defaults kind to 0, so an action built this way always shows the report.
     */
    constructor(context: Context, reportText: String) : this(0, context, reportText)

    override fun invoke(): Any {
        when (kind) {
            0 -> {
                // The text goes to remember before show is called with false.
                ReportHandler.remember(reportText)
                ReportHandler.show(context, reportText, false)
            }
            1 -> {
                val send = Intent(Intent.ACTION_SEND)
                    .setType("text/plain")
                    .putExtra(Intent.EXTRA_TEXT, reportText)
                // The chooser starts with FLAG_ACTIVITY_NEW_TASK, so the launch also works when
                // context is not an Activity.
                context.startActivity(Intent.createChooser(send, "Enviar relatório").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
            }
            2 -> {
                val cm = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                cm.setPrimaryClip(ClipData.newPlainText("erro", reportText))
                Toast.makeText(context, "Relatório copiado", Toast.LENGTH_SHORT).show()
            }
            // Kind 3 and any unlisted kind do the same thing. If context is not a c.m_2, the safe
            // cast gives null and nothing happens.
            3 -> (context as? ComponentActivity)?.let { ReportHandler.handOff(it, reportText) }
            else -> (context as? ComponentActivity)?.let { ReportHandler.handOff(it, reportText) }
        }
        return Unit
    }
}
