/*
 * The assistant's session: what goes into the AI context (the user's films and series with genre,
 * year and rating, the channels with their guide, the user's taste), what comes out of an answer
 * (reply, proposed channels, spoken text), and the three tasks the AI screen launches when the user
 * takes up a proposal: OptionTask (ask the follow-up an option offers), RequestTask (carry out the
 * action asked for: watch a channel, be reminded of a programme) and StreamTask (watch a channel).
 */
package com.up10.iptv.ai

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.widget.Toast
import app.ui.browse.openChannel
import com.up10.iptv.IptvApp
import com.up10.iptv.data.Episode
import com.up10.iptv.data.IptvRepository
import com.up10.iptv.data.LiveStream
import com.up10.iptv.data.Program
import com.up10.iptv.data.RecentChannels
import com.up10.iptv.data.Reminders
import com.up10.iptv.data.Section
import com.up10.iptv.data.SeriesInfoResponse
import com.up10.iptv.data.SeriesItem
import com.up10.iptv.data.VodStream
import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.Continuation
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object AiSession {
    /** Channels sent with a question at most (their guide is read one by one). */
    private const val MAX_CHANNELS = 30
    private val AGGREGATES = setOf("all", "kids", "other")
    private val YEAR = Regex("\\((\\d{4})\\)")

    fun categoryOf(item: Any?): String? = (item as? VodStream)?.categoryId ?: (item as? SeriesItem)?.categoryId

    fun idOf(item: Any?): String = ((item as? VodStream)?.streamId ?: (item as SeriesItem).seriesId).toString()

    fun titleOf(item: Any?): String = (item as? VodStream)?.name ?: (item as SeriesItem).name

    /** A film or series known only by its title and genre (kept by AiCatalog). */
    fun itemOf(kind: String, id: Int, title: String, genre: String?): Any =
        if (kind == "movie") VodStream(num = null, name = title, streamId = id, icon = null, rating = null, categoryId = null, extension = null)
        else SeriesItem(num = null, name = title, seriesId = id, cover = null, plot = null, genre = genre, rating = null, categoryId = null)

    /** Each item's genre: a series' own, else the name of the first category section holding it. */
    fun genres(sections: List<Section<*>>): Map<Any, String> {
        val out = HashMap<Any, String>()
        for (s in sections) for (item in s.items) {
            if (item == null || item in out) continue
            val own = (item as? SeriesItem)?.genre?.takeIf { it.isNotBlank() }
            if (own != null) out[item] = own else if (s.category.id !in AGGREGATES) out[item] = s.category.name
        }
        return out
    }

    /** Every film and series of the catalogue (each kind's first section holds them all). */
    fun items(catalog: Map<String, List<*>>): List<Any> =
        catalog.values.flatMap { (it.firstOrNull() as? Section<*>)?.items.orEmpty() }.filterNotNull()

    fun payload(catalog: Map<String, List<*>>, canais: List<AiContext.Canal>): AiContext.Payload {
        val itens = catalog.flatMap { (kind, sections) ->
            @Suppress("UNCHECKED_CAST") val genre = genres(sections as List<Section<*>>)
            ((sections.firstOrNull() as? Section<*>)?.items.orEmpty()).filterNotNull().map { item ->
                val year = (item as? SeriesItem)?.releaseDate?.take(4) ?: YEAR.find(titleOf(item))?.groupValues?.get(1)
                val rating = (item as? VodStream)?.rating ?: (item as? SeriesItem)?.rating
                AiContext.Item(idOf(item), kind, titleOf(item), genre[item], year, rating?.takeIf { it.isNotBlank() })
            }
        }
        val streams = AiViewModel.INSTANCE.matcher.streams
        val recent = RecentChannels.INSTANCE.ids.mapNotNull { streams[it.toString()]?.name }
        return AiContext.Payload(itens, canais, if (recent.isEmpty()) "" else "Canais vistos há pouco: " + recent.joinToString(", "))
    }

    /** The channels that go with [question]: those it names, then the recently watched, then the rest. */
    fun pickChannels(question: String, all: List<LiveStream>): List<LiveStream> {
        val words = IptvRepository.norm(question).split(Regex("[^\\p{L}\\p{N}]+")).filter { it.length >= 3 }.toSet()
        val recent = RecentChannels.INSTANCE.ids.toList()
        val named = all.filter { s -> IptvRepository.norm(s.name).split(Regex("[^\\p{L}\\p{N}]+")).any { it in words } }
        return (named + all.filter { it.streamId in recent }.sortedBy { recent.indexOf(it.streamId) } + all).distinct().take(MAX_CHANNELS)
    }

    /** [stream] as the assistant sees it: the programme on now, the next one and the hours ahead. */
    fun canal(stream: LiveStream, programs: List<Program>): AiContext.Canal {
        val now = System.currentTimeMillis()
        val live = programs.firstOrNull { it.isLive(now) }
        val next = programs.firstOrNull { it.startMs >= now }
        val grade = programs.filter { it.endMs > now }.map { AiContext.Prog(it.title, it.startMs, it.endMs, it.description.ifBlank { null }) }
        return AiContext.Canal(stream.streamId.toString(), stream.name, stream.num, live?.title, live?.startMs, live?.endMs,
            next?.title, next?.startMs, grade.ifEmpty { null }, live?.description?.ifBlank { null })
    }

    fun titles(reply: AiClient.Resposta): List<String> = reply.titulos.orEmpty()

    /** A series' episodes in order ([info] is its SeriesInfoResponse, or null or a failure: none). */
    fun episodes(info: Any?): ArrayList<Episode> = ArrayList(
        (info as? SeriesInfoResponse)?.episodes.orEmpty().values.flatten().sortedWith(compareBy({ it.season ?: 0 }, { it.episodeNum ?: 0 }))
    )

    /** Shows what the answer holds besides the results (PublishResultsAction's), and speaks it if wanted. */
    fun answered(context: Context, reply: AiClient.Resposta, byVoice: Boolean) {
        AiViewModel.reply.value = reply
        AiViewModel.channels.value = reply.canais.orEmpty().mapNotNull { AiViewModel.INSTANCE.matcher.streams[it] }
        val text = reply.texto
        if (text != null && TtsManager.wanted(byVoice)) TtsManager.speak(context, text)
    }

    fun choose(context: Context, option: AiClient.Opcao) {
        AiViewModel.applyState(context, option.pergunta, false, true)
    }

    suspend fun carryOut(context: Context, request: AiRequest) {
        val stream = AiViewModel.INSTANCE.matcher.streams[request.canal] ?: return toast(context, "Canal não encontrado na sua lista")
        when (request.tipo) {
            "assistir" -> watch(context, stream)
            "lembrar" -> {
                val now = System.currentTimeMillis()
                val upcoming = IptvApp.repository.epg(stream.streamId).filter { it.startMs > now }
                val wanted = request.titulo?.let { IptvRepository.norm(it) }
                val program = upcoming.firstOrNull { wanted != null && IptvRepository.norm(it.title).contains(wanted) } ?: upcoming.firstOrNull()
                    ?: return toast(context, "Nada programado em ${stream.name}")
                Reminders.toggle(Reminders.Item(stream.streamId, stream.name, stream.icon, stream.num, program.title, program.startMs, program.endMs, false))
                toast(context, "Lembrete: ${program.title} às " + SimpleDateFormat("HH:mm", Locale.ROOT).format(Date(program.startMs)))
            }
            else -> toast(context, "Não sei fazer isso: ${request.tipo}")
        }
    }

    /** Plays [stream] in the player, zapping through the channels the answer proposed. */
    fun watch(context: Context, stream: LiveStream) {
        openChannel(context, stream, AiViewModel.channels.value.ifEmpty { listOf(stream) })
    }

    private fun toast(context: Context, text: String) {
        Handler(Looper.getMainLooper()).post { Toast.makeText(context, text, Toast.LENGTH_SHORT).show() }
    }
}

/** Asks the follow-up an option offers (launched by the AI screen, as by R/ActionContinuation kind 2). */
class OptionTask(private val context: Context, private val option: AiClient.Opcao, completion: Continuation<*>?) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = AiSession.choose(context, option)
}

/** Carries out the action the user asked for (launched by the AI screen, as by R/ActionContinuation kind 3). */
class RequestTask(private val context: Context, private val request: AiRequest, completion: Continuation<*>?) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = AiSession.carryOut(context, request)
}

/** Plays a proposed channel (launched by the AI screen, as by R/ActionContinuation kind 4). */
class StreamTask(private val context: Context, private val stream: LiveStream, completion: Continuation<*>?) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = AiSession.watch(context, stream)
}
