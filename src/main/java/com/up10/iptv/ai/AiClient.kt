/*
 * The AI assistant service's client: each question goes as a JSON POST to the address in the
 * aiUrl setting, with whether it was spoken, the question it follows up (if any) and the
 * AiContext.Payload (the user's list, channels with their guide, taste); the reply (Resposta) is the
 * answer text, the titles and channels it points at, follow-up options and an action asked for.
 */
package com.up10.iptv.ai

import com.google.gson.Gson
import com.up10.iptv.IptvApp
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import java.io.IOException

object AiClient {
    /** What the service answers; Gson fills it, so every field may be missing. */
    data class Resposta(
        val texto: String? = null,
        val titulos: List<String>? = null,
        val canais: List<String>? = null,
        val opcoes: List<Opcao>? = null,
        val acaoPedida: AiRequest? = null,
    )

    /** A follow-up the assistant offers: the chip's label and the question it asks. */
    data class Opcao(val texto: String, val pergunta: String)

    private class Pergunta(val pergunta: String, val voz: Boolean, val anterior: String?, val contexto: AiContext.Payload)

    @JvmStatic
    suspend fun ask(question: String, byVoice: Boolean, previous: String?, payload: AiContext.Payload): Resposta = withContext(Dispatchers.IO) {
        val url = IptvApp.settings.aiUrl.trim()
        if (url.isEmpty()) throw IOException("O endereço do assistente não está configurado")
        val body = Gson().toJson(Pergunta(question, byVoice, previous, payload)).toRequestBody("application/json".toMediaType())
        IptvApp.http.newCall(Request.Builder().url(url).post(body).build()).execute().use { r ->
            if (!r.isSuccessful) throw IOException("O assistente respondeu ${r.code}")
            Gson().fromJson(r.body!!.charStream(), Resposta::class.java) ?: Resposta()
        }
    }
}

/** An action the user asked for (acaoPedida): "assistir" a channel or "lembrar" of a programme on it. */
data class AiRequest(val tipo: String, val canal: String? = null, val titulo: String? = null)
