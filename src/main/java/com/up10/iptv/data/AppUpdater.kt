/*
 * Asks the update host (the updateUrl setting) for the newest version: a JSON
 * {"versionCode":N,"versionName":"x","url":"apk"}. lastCheckMsg tells the outcome of the last check.
 */
package com.up10.iptv.data

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import com.google.gson.JsonParser
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.Request
import services.AppServices

object AppUpdater {
    var lastCheckMsg by mutableStateOf<String?>(null)
        private set

    /** The APK address of a newer version found by the last check, null when there is none. */
    var downloadUrl by mutableStateOf<String?>(null)
        private set

    fun check(scope: CoroutineScope) {
        lastCheckMsg = "Procurando atualização…"
        scope.launch {
            lastCheckMsg = withContext(Dispatchers.IO) {
                runCatching {
                    AppServices.network().http.newCall(Request.Builder().url(AppServices.settings().updateUrl).build()).execute().use { r ->
                        if (!r.isSuccessful) return@runCatching "Não foi possível verificar (HTTP ${r.code})"
                        val j = JsonParser.parseString(r.body!!.string()).asJsonObject
                        val ctx = AppServices.context()
                        @Suppress("DEPRECATION")
                        val mine = ctx.packageManager.getPackageInfo(ctx.packageName, 0).versionCode
                        val name = j.get("versionName")?.asString.orEmpty()
                        if (j.get("versionCode").asInt > mine) {
                            downloadUrl = j.get("url")?.asString
                            "Nova versão $name disponível"
                        } else {
                            downloadUrl = null
                            "Você já tem a versão mais recente"
                        }
                    }
                }.getOrElse { "Não foi possível verificar: sem conexão com o servidor" }
            }
        }
    }
}
