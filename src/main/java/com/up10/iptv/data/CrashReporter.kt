/*
 * Keeps the last crash: install puts a handler in front of the default one that writes the stack
 * trace to a file before the app dies; lastForSupport gives it back, with the device and version,
 * for the support screen.
 */
package com.up10.iptv.data

import android.content.Context
import android.os.Build
import java.io.File

object CrashReporter {
    private fun file(ctx: Context) = File(ctx.filesDir, "ultimo_erro.txt")

    fun install(ctx: Context) {
        val app = ctx.applicationContext
        val next = Thread.getDefaultUncaughtExceptionHandler()
        Thread.setDefaultUncaughtExceptionHandler { t, e ->
            runCatching { file(app).writeText("${System.currentTimeMillis()}\n" + e.stackTraceToString()) }
            next?.uncaughtException(t, e)
        }
    }

    /** The last crash report, or null when the app has not crashed. */
    fun lastForSupport(ctx: Context): String? {
        val f = file(ctx)
        if (!f.isFile) return null
        val lines = f.readText().lines()
        @Suppress("DEPRECATION")
        val version = runCatching { ctx.packageManager.getPackageInfo(ctx.packageName, 0).versionName }.getOrNull()
        return "Aparelho: ${Build.MANUFACTURER} ${Build.MODEL} · Android ${Build.VERSION.RELEASE}\n" +
            "Versão: ${version ?: "?"} · em ${java.util.Date(lines.first().toLongOrNull() ?: 0L)}\n" + lines.drop(1).joinToString("\n")
    }
}
