/*
 * The AI assistant's screen: a question field (typed, picked from a suggestion or spoken), the
 * answer with its options and the action it asks for, and one list of what it found: channels,
 * films, series and episodes of the user's own list. Its pieces are the compiled lambdas of this
 * package (ActionTask, UiLambda, RowItemContent, ReportAction, AiRestoreJob). The catalogue list's
 * entry (AiItemContent) opens it, as route "ai" of MainActivity.
 */
package com.up10.iptv.ai

import android.content.Context
import android.content.Intent
import android.speech.RecognizerIntent
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.AssistChip
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.GraphicsLayerScope
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.TextLayoutResult
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.ui.browse.openMovie
import com.up10.iptv.data.Episode
import com.up10.iptv.data.LiveStream
import com.up10.iptv.data.SeriesItem
import com.up10.iptv.data.VodStream
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import lookup.LookupState
import navigation.NavRequests
import screens.TextItem

/**
 * Each suggestion is wrapped in a TextItem. Its chip shows item.text.
 */
private val SUGGESTIONS = listOf("O que está passando agora?", "Filmes de ação", "Séries de drama", "Filmes infantis").map { TextItem(it) }

/** A value as the type its use expects (a compiled lambda where a composable one is expected), unchecked. */
@Suppress("UNCHECKED_CAST")
internal fun <T> unchecked(value: Any?): T = value as T

/**
 * The cast is unchecked, so any zero-argument function passes.
 */
@Suppress("UNCHECKED_CAST")
private fun action(f: () -> Any?): () -> Unit = f as () -> Unit

@Suppress("UNCHECKED_CAST")
@Composable
fun AiScreen() {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    val question = remember { mutableStateOf("") }
    val busy = AiViewModel.busy.value
    val pending = LookupState.pending.value
    // Each new pending value cancels the previous AiRestoreJob and starts another with it.
    LaunchedEffect(pending, block = AiRestoreJob(pending, context, null) as suspend CoroutineScope.() -> Unit)
    // The argument must be a String. Note the flags: this passes true, false, while a chosen
    // option passes false, true.
    val ask: (Any?) -> Any = { AiViewModel.applyState(context, it as String, true, false) }
    // A cancelled recognition, missing data or an empty result list does nothing. Otherwise the
    // whole result list goes to ActionTask kind 2.
    val listen = rememberLauncherForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        result.data?.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS)?.takeIf { it.isNotEmpty() }?.let { ActionTask(ask, 2, it).invoke() }
    }
    // The order is fixed: channels, then films, series and episodes. This is a fresh copy on each
    // recomposition.
    val rows = ArrayList<Any?>(AiViewModel.channels.value + AiViewModel.movies.value + AiViewModel.series.value + AiViewModel.episodes.value)
    // The header is always the first item. UiLambda then adds the result rows, given !busy along
    // with them.
    LazyColumn(Modifier.fillMaxSize().padding(horizontal = 16.dp).testTag("ai-resultados")) {
        item { Header(context, scope, question, busy) { listen.launch(it) } }
        (UiLambda(rows, !busy) as LazyListScope.() -> Unit)(this)
    }
    // The dialog stays up while ReportHandler.shown holds a text.
    ReportHandler.shown.value?.let { ReportDialog(context, it) }
}

/** The question, the answer and what it offers: the list's first item. */
@Composable
private fun Header(context: Context, scope: CoroutineScope, question: MutableState<String>, busy: Boolean, listen: (Intent) -> Unit) {
    Column(Modifier.padding(vertical = 16.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
        Text("Assistente", style = MaterialTheme.typography.headlineSmall)
        // This counts the items of each kind's first section. The line below is hidden when the
        // count is zero.
        val known = AiSession.items(AiViewModel.INSTANCE.catalog).size
        if (known > 0) Text("Conheço $known títulos da sua lista", style = MaterialTheme.typography.bodySmall)
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            OutlinedTextField(question.value, { question.value = it }, Modifier.weight(1f).testTag("ai-pergunta"), label = { Text("Pergunte o que quer ver") }, singleLine = true)
            // A new ActionTask captures the current text on each recomposition. The button is
            // disabled while the field is blank.
            Button(action(ActionTask(context, question.value)), Modifier.testTag("ai-perguntar"), enabled = question.value.isNotBlank()) { Text("Perguntar") }
            TextButton({
                // If no activity handles speech recognition, launching throws. runCatching
                // swallows that, so the button then does nothing.
                runCatching { listen(Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH).putExtra(RecognizerIntent.EXTRA_LANGUAGE, TtsManager.locale().toLanguageTag())) }
            }, Modifier.testTag("ai-voz")) { Text("Falar") }
        }
        FlowRow(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            for (item in SUGGESTIONS) AssistChip(action(ActionTask(question, 1, item)), { Text(item.text) })
        }
        // Animates towards 1 while busy and 0 otherwise over 400 ms. UiLambda kind 2 reads it in
        // the layer.
        val shown = animateFloatAsState(if (busy) 1f else 0f, tween(400))
        @Suppress("UNCHECKED_CAST")
        Text("Pensando…", Modifier.graphicsLayer(UiLambda(busy, shown, 2) as GraphicsLayerScope.() -> Unit))
        AiViewModel.notice.value?.let { Text(it, Modifier.testTag("ai-aviso"), color = MaterialTheme.colorScheme.error) }
        // The button appears only while a report is held. It hands that report text to
        // ReportAction.
        AiViewModel.report.value?.let { TextButton(action(ReportAction(context, it)), Modifier.testTag("ai-relatorio")) { Text("Ver relatório") } }
        AiViewModel.reply.value?.let { reply -> Answer(context, scope, reply) }
        val heading = AiViewModel.query.value
        if (heading.isNotEmpty()) {
            // Keyed on the heading, so each new heading starts again at 20 sp. The layout callback
            // gets this state, and writing it recomposes the text at the new size.
            val size = remember(heading) { mutableFloatStateOf(20f) }
            @Suppress("UNCHECKED_CAST")
            Text(heading, Modifier.testTag("ai-titulo"), fontSize = size.floatValue.sp, maxLines = 1, softWrap = false,
                onTextLayout = UiLambda(true, size, 1) as (TextLayoutResult) -> Unit)
        }
    }
}

@Composable
private fun Answer(context: Context, scope: CoroutineScope, reply: AiClient.Resposta) {
    // TtsManager.speak is reached through ActionTask kind 4 with the answer text.
    reply.texto?.let { text ->
        Row {
            Text(text, Modifier.weight(1f).testTag("ai-resposta"))
            TextButton(action(ActionTask(text, 4, { t: Any? -> TtsManager.speak(context, t as String) })), Modifier.testTag("ai-ouvir")) { Text("Ouvir") }
        }
    }
    // Only "lembrar" reads "Lembrar de"; any other tipo reads "Assistir". The label uses titulo,
    // else the matched channel's name, else nothing. For example, tipo "lembrar" with no titulo
    // and a matched channel shows that channel's name.
    reply.acaoPedida?.let { request ->
        val what = if (request.tipo == "lembrar") "Lembrar de " else "Assistir "
        // Runs in this screen's coroutine scope, so leaving the screen cancels it.
        Button({ scope.launch(block = RequestTask(context, request, null)) }, Modifier.testTag("ai-acao")) {
            Text(what + (request.titulo ?: AiViewModel.INSTANCE.matcher.streams[request.canal]?.name.orEmpty()))
        }
    }
    FlowRow(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
        for (option in reply.opcoes.orEmpty()) {
            AssistChip({ scope.launch(block = OptionTask(context, option, null)) }, { Text(option.texto) }, Modifier.testTag("ai-opcao"))
        }
    }
}

/** One row of the results (RowItemContent's body): a tap plays a channel or film, opens a series. */
@Composable
fun ResultRow(item: Any?, active: Boolean) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    // Missing numbers fall back: an episode with no season and number 3 reads "T1 E3". A series
    // without genre reads just "Série".
    val (title, kind) = when (item) {
        is LiveStream -> item.name to "Canal"
        is VodStream -> item.name to "Filme"
        is SeriesItem -> item.name to listOfNotNull("Série", item.genre).joinToString(" · ")
        is Episode -> (item.title ?: "Episódio") to "T${item.season ?: 1} E${item.episodeNum ?: 0}"
        else -> item.toString() to ""
    }
    // Episodes and unknown items get no action, so their rows never respond to taps.
    val open: (() -> Unit)? = when (item) {
        is LiveStream -> { { scope.launch(block = StreamTask(context, item, null)) } }
        is VodStream -> { { openMovie(context, item) } }
        is SeriesItem -> { { NavRequests.open("series/" + item.seriesId) } }
        else -> null
    }
    // Rows are tappable only when active and they have an action.
    val tap = if (active && open != null) Modifier.clickable(onClick = open) else Modifier
    Column(tap.fillMaxWidth().padding(vertical = 6.dp)) {
        Text(title)
        Text(kind, style = MaterialTheme.typography.bodySmall)
    }
}

/** The results' row keys (UiLambda kind 0): each row's kind and id. */
fun rowKey(item: Any?): Any = when (item) {
    is LiveStream -> "live:" + item.streamId
    is VodStream -> "movie:" + item.streamId
    is SeriesItem -> "series:" + item.seriesId
    is Episode -> "episode:" + item.id
    else -> item.hashCode()
}

/**
 * "Enviar" passes kind 1 and "Copiar" kind 2 to ReportAction. Dismissing clears
 * ReportHandler.shown, which removes the dialog.
 */
@Composable
private fun ReportDialog(context: Context, text: String) {
    AlertDialog(
        onDismissRequest = { ReportHandler.shown.value = null },
        title = { Text("Relatório") },
        text = { Text(text, maxLines = 12) },
        confirmButton = { TextButton(action(ReportAction(1, context, text))) { Text("Enviar") } },
        dismissButton = { TextButton(action(ReportAction(2, context, text))) { Text("Copiar") } },
    )
}
