/*
 * The Kotlin bodies of the player's small parts, drawn by their compiled forms (PlayerParts,
 * ListScreen, PlayerViews, PlayerOverlays, SeekIndicator, PanelUi). They are not restartable: the
 * state they read recomposes the compiled part around them, through its restart lambda.
 */
@file:JvmName("PlaybackUi")

package app.playback

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Lock
import androidx.compose.material.icons.filled.Star
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.NonRestartableComposable
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.boundsInWindow
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.media3.common.MediaItem
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.ui.AspectRatioFrameLayout
import com.up10.iptv.data.LiveStream
import com.up10.iptv.data.Parental
import com.up10.iptv.data.Section
import com.up10.iptv.ui.player.PlayerActivity
import engine.PlayerEngine
import listeners.SubscriptionPool
import media.PlaybackEvents
import scroll.ScrollTarget
import services.AppServices
import util.Ticker

/**
 * Near-black at alpha 0xE6, about 90% opaque. It lies behind the banner, channel list, preview,
 * seek indicator and record sheet.
 */
internal val PanelBackground = Color(0xE6101418)

@Composable
@NonRestartableComposable
fun levelBar(level: Float, enabled: Boolean) {
    // The track is 180 by 6 dp. A disabled bar draws a fainter track and a gray fill instead of
    // white.
    Box(Modifier.testTag("level").width(180.dp).height(6.dp).background(Color(if (enabled) 0x55FFFFFF else 0x22FFFFFF))) {
        // The fill width is the level clamped to 0..1. For example, 1.4 fills the whole track and
        // -0.2 shows no fill.
        Box(Modifier.fillMaxHeight().fillMaxWidth(level.coerceIn(0f, 1f)).background(if (enabled) Color.White else Color.Gray))
    }
}

@Composable
@NonRestartableComposable
fun channelHeader(name: String, id: String, isLive: Boolean, logo: String?, category: String?) {
    Row(Modifier.testTag("banner").background(PanelBackground).padding(12.dp), verticalAlignment = Alignment.CenterVertically) {
        // The id is drawn only when non-empty, at six sp above the base size: 21 sp with the
        // default 15.
        if (id.isNotEmpty()) Text(id, color = Color(0xFF8AB4F8), fontSize = (PlayerParts.baseSize + 6).sp, fontWeight = FontWeight.Bold)
        Column(Modifier.padding(horizontal = 12.dp)) {
            Text(name, color = Color.White, fontSize = (PlayerParts.baseSize + 4).sp, fontWeight = FontWeight.SemiBold)
            if (category != null) Text(category, color = Color.LightGray, fontSize = PlayerParts.baseSize.sp)
            // Only the text after the last slash of the logo is shown, so "a/b/c.png" appears as
            // "c.png", on a single line.
            if (logo != null) Text(logo.substringAfterLast('/'), color = Color.Gray, fontSize = (PlayerParts.baseSize - 4).sp, maxLines = 1)
        }
        if (isLive) ComposeContentLambda.FOREGROUND("AO VIVO", {})
    }
}

@OptIn(ExperimentalFoundationApi::class)
@Composable
@NonRestartableComposable
fun streamCard(stream: LiveStream, index: Int, favorite: Boolean, locked: Boolean, position: Long, live: Boolean, onClick: () -> Any?, onLongClick: () -> Any?) {
    // Tap and long press share one combinedClickable. The test tag carries the stream id, for
    // example canal-42.
    Column(Modifier.fillMaxWidth().testTag("canal-${stream.streamId}").combinedClickable(onLongClick = { onLongClick() }, onClick = { onClick() }).padding(horizontal = 12.dp, vertical = 6.dp)) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            // Shows the stream's own num when it is set, otherwise the 1-based position. Index 0
            // with no num shows "1".
            Text("${stream.num ?: index + 1}", color = Color(0xFF8AB4F8), fontSize = PlayerParts.baseSize.sp, modifier = Modifier.width(44.dp))
            Text(stream.name, color = Color.White, fontSize = PlayerParts.baseSize.sp, modifier = Modifier.weight(1f), maxLines = 1)
            if (favorite) ComposeContentLambda.BACKGROUND(Icons.Filled.Star, Color(0xFFFFC107))
            if (locked) ComposeContentLambda.BACKGROUND(Icons.Filled.Lock, Color.LightGray)
            if (live) Spacer(Modifier.width(4.dp))
        }
        // position is per mille, so dividing by 1000 gives the bar's 0..1 level; 250 draws a
        // quarter. Zero or less draws no bar, which is the case for every row of itemList, since
        // it passes 0L.
        if (position > 0) levelBar(position / 1000f, true)
    }
}

/** The channel list; see ListScreen.ItemList. */
@Suppress("UNCHECKED_CAST")
@Composable
@NonRestartableComposable
fun itemList(
    sections: List<*>, section: Int, item: Int, onSection: (Any?) -> Any?, onPlay: (Any?, Any?) -> Any?,
    onSelect: (Any?, Any?) -> Any?, isLocked: (Any?) -> Any?, onClose: () -> Any?,
) {
    // The cast checks nothing. sections must really hold Section of LiveStream, or reading the
    // channels below fails.
    val all = sections as List<Section<LiveStream>>
    // A section index out of range, such as -1 or past the end, yields an empty channel list
    // instead of throwing.
    val channels = all.getOrNull(section)?.items.orEmpty()
    val listState = rememberLazyListState()
    val target = remember(listState) { ScrollTarget(listState) }
    val scope = rememberCoroutineScope()
    val focus = remember { FocusRequester() }
    // prompt holds the index of the locked channel waiting for a PIN, or null when no prompt is
    // open. pending is only handed on to ParentalUnlockTask.
    val prompt = remember { mutableStateOf<Any?>(null) }
    val pending = remember { mutableStateOf<Any?>(null) }
    // Holding the callbacks as updated states lets the unlock task call the latest onSelect and
    // onClose, even if they changed after the prompt opened.
    val select = rememberUpdatedState(onSelect)
    val close = rememberUpdatedState(onClose)
    // Read on every composition. A channel is starred when the string live:<streamId> is in this
    // set.
    val favs = AppServices.library().favs.value
    // Runs again when the section or cursor changes. A cursor outside the channels, say 10 of 5,
    // leaves the scroll position as it was.
    LaunchedEffect(section, item) { if (item in channels.indices) listState.scrollToItem(item) }
    Column(Modifier.testTag("lista").width(420.dp).fillMaxHeight().background(PanelBackground).focusRequester(focus).focusable()) {
        LazyRow(horizontalArrangement = Arrangement.spacedBy(8.dp), modifier = Modifier.padding(8.dp)) {
            // Tabs of all sections: the chosen one is drawn white, the rest gray, and a tap
            // reports the tab's index through onSection.
            itemsIndexed(all) { i, s ->
                TextButton(onClick = { onSection(i) }, modifier = Modifier.testTag("secao-${s.category.id}")) {
                    Text(s.category.name, color = if (i == section) Color.White else Color.Gray)
                }
            }
        }
        LazyColumn(state = listState, modifier = Modifier.weight(1f)) {
            itemsIndexed(channels) { i, s ->
                val locked = isLocked(s) == true
                // The row at the cursor gets live = true, which in streamCard only adds a 4 dp
                // spacer. A tap selects and closes; a long press plays without closing. On a
                // locked channel, either gesture instead opens the PIN prompt for that index.
                PlayerParts.StreamCard(s, i, "live:${s.streamId}" in favs, locked, 0L, i == item,
                    { if (locked) prompt.value = i else onSelect(section, i) }, { if (locked) prompt.value = i else onPlay(section, i) }, currentComposer, 0)
            }
        }
        val asking = prompt.value as Int?
        if (asking != null) {
            // pin and wrong are remembered inside the prompt branch, so closing the prompt forgets
            // them. The next prompt opens empty and without the error.
            val pin = remember { mutableStateOf("") }
            val wrong = remember { mutableStateOf(false) }
            Column(Modifier.padding(12.dp)) {
                Text(if (wrong.value) "PIN incorreto" else "Canal bloqueado · digite o PIN", color = Color.White)
                // Any keystroke clears the wrong-PIN message.
                OutlinedTextField(pin.value, { pin.value = it; wrong.value = false }, Modifier.testTag("lista-pin"), singleLine = true)
                Row {
                    // A right PIN hands the choice, prompt, pending state, list, focus and
                    // callbacks to ParentalUnlockTask. A wrong one shows "PIN incorreto" and
                    // empties the field, keeping the prompt open.
                    TextButton(onClick = {
                        if (Parental.verify(pin.value)) ParentalUnlockTask(section, prompt, channels, scope, select, pending, asking, close, target, focus).invoke()
                        else { wrong.value = true; pin.value = "" }
                    }, modifier = Modifier.testTag("lista-pin-ok")) { Text("OK") }
                    // Cancel only closes the prompt; nothing is selected or played.
                    TextButton(onClick = { prompt.value = null }) { Text("Cancelar") }
                }
            }
        }
        TextButton(onClick = { onClose() }, modifier = Modifier.testTag("lista-fechar")) { Text("Fechar") }
    }
}

/** The video; see PlayerViews.PlayerSurface. */
@Composable
@NonRestartableComposable
fun playerSurface(player: ExoPlayer?, playWhenReady: Boolean) {
    // Without a player only black is drawn. No view is obtained and none of the effects below run.
    if (player == null) {
        Box(Modifier.fillMaxSize().background(Color.Black))
        return
    }
    val context = LocalContext.current
    val activity = context as? PlayerActivity
    // Outside a PlayerActivity the mode is always fit, and aspectFill forces zoom. Otherwise
    // aspectIndex picks fit (0), fill (1) or fixed width (2), so it must stay within 0..2.
    val resize = when {
        activity == null -> AspectRatioFrameLayout.RESIZE_MODE_FIT
        activity.aspectFill.value -> AspectRatioFrameLayout.RESIZE_MODE_ZOOM
        else -> listOf(AspectRatioFrameLayout.RESIZE_MODE_FIT, AspectRatioFrameLayout.RESIZE_MODE_FILL, AspectRatioFrameLayout.RESIZE_MODE_FIXED_WIDTH)[activity.aspectIndex.intValue]
    }
    // One pooled view per player, kept across recompositions and replaced when the player changes.
    val sub = remember(player) { SubscriptionPool.shared.obtain(context) }
    Box(Modifier.fillMaxSize()) {
        // Every layout pass stores the video's window bounds in PlayerSession.controller. The
        // update block reapplies the resize mode on each recomposition.
        AndroidView({ sub.view }, Modifier.fillMaxSize().testTag("video").onGloballyPositioned { PlayerSession.controller = it.boundsInWindow() }) {
            it.resizeMode = resize
        }
        // A centred pause mark stays up while playWhenReady is false.
        if (!playWhenReady) Text("❚❚", color = Color.White, fontSize = 40.sp, modifier = Modifier.align(Alignment.Center))
    }
    // Keyed on the player, so a new player disposes this setup and builds it again.
    // PlaybackDisposable is what runs on dispose, so it is given the ticker, holder, callback,
    // view and player started here.
    DisposableEffect(player) {
        sub.attach(player)
        PlayerSession.playerView = sub.view
        val holder = PlaybackHolder()
        holder.mediaSession = PlayerEngine(player)
        holder.mediaSession.addCallback(PlaybackEvents)
        // Every 500 ms the activity's onTick runs. Outside a PlayerActivity the tick does nothing.
        val ticker = Ticker(500) { activity?.onTick() }
        ticker.start()
        PlaybackDisposable(ticker, holder, PlaybackEvents, arrayOf(sub), player)
    }
}

/** The preview card; see PlayerOverlays.PlayerOverlay. */
@Composable
@NonRestartableComposable
fun playerOverlay(
    autoPlay: Boolean, title: String, url: String, player: ExoPlayer, muted: Boolean, paused: Boolean,
    onStart: () -> Any?, onSelect: (Any?) -> Any?, onDismiss: (Any?) -> Any?,
) {
    val context = LocalContext.current
    // The preview takes its own pooled view per player. onDispose detaches it from the player and
    // returns it to the pool.
    val sub = remember(player) { SubscriptionPool.shared.obtain(context) }
    Column(Modifier.testTag("previa").width(320.dp).background(PanelBackground).padding(8.dp)) {
        AndroidView({ sub.view }, Modifier.fillMaxWidth().height(180.dp))
        Text(title, color = Color.White, fontSize = PlayerParts.baseSize.sp)
        Row {
            // Both buttons pass the url back, so the caller knows which preview was acted on.
            TextButton(onClick = { onSelect(url) }, modifier = Modifier.testTag("previa-assistir")) { Text("Assistir") }
            TextButton(onClick = { onDismiss(url) }) { Text("Fechar") }
        }
    }
    DisposableEffect(player) {
        sub.attach(player)
        onDispose {
            sub.detach(player)
            SubscriptionPool.shared.recycle(sub)
        }
    }
    // Keyed on url and paused only: a change to muted or autoPlay alone does not rerun it. The
    // media is replaced only when the player's current uri differs, so a pause toggle keeps the
    // same item and position. onStart is called after every run.
    LaunchedEffect(url, paused) {
        player.volume = if (muted) 0f else 1f
        if (player.currentMediaItem?.localConfiguration?.uri?.toString() != url) {
            player.setMediaItem(MediaItem.fromUri(url))
            player.prepare()
        }
        // Plays only when autoPlay is on and not paused. With autoPlay and paused true the item is
        // prepared but held.
        player.playWhenReady = autoPlay && !paused
        onStart()
    }
}

@Composable
@NonRestartableComposable
fun seekIndicator(label: String, position: Long, fromUser: Boolean) {
    Column(Modifier.testTag("seek").background(PanelBackground).padding(16.dp), horizontalAlignment = Alignment.CenterHorizontally) {
        Text(label, color = Color.White, fontSize = (PlayerParts.baseSize + 8).sp, fontWeight = FontWeight.Bold)
        // A position that does not come from the user gets a trailing dot, for example "1:05 ·".
        Text(clockOf(position) + if (fromUser) "" else " ·", color = Color.LightGray, fontSize = PlayerParts.baseSize.sp)
    }
}

/** The record sheet; see PanelUi.Panel. */
@Composable
@NonRestartableComposable
fun panel(controller: PanelController, recording: Boolean, addLabel: (Any?) -> Any?, focus: FocusRequester, extendLabel: (Any?) -> Any?) {
    Column(Modifier.testTag("gravar-painel").background(PanelBackground).padding(12.dp)) {
        Text(if (recording) "Estender a gravação" else "Gravar este canal", color = Color.White, fontWeight = FontWeight.SemiBold)
        // Each option's label comes from extendLabel while recording, otherwise from addLabel,
        // applied to the minutes. The result must be a String.
        controller.options.forEachIndexed { i, minutes ->
            val label = (if (recording) extendLabel else addLabel)(minutes) as String
            // Only the first option, 15 minutes, carries the focus requester, so the caller can
            // focus it.
            TextButton(onClick = { controller.pick(minutes) }, modifier = Modifier.testTag("gravar-$minutes").then(if (i == 0) Modifier.focusRequester(focus) else Modifier)) {
                Text(label)
            }
        }
        // Cancel goes through PanelController.close.
        TextButton(onClick = { controller.close() }) { Text("Cancelar") }
    }
}

/** A position as h:mm:ss or m:ss. */
fun clockOf(ms: Long): String {
    // Negative positions clamp to 0, and the sub-second part is dropped.
    val s = (ms / 1000).coerceAtLeast(0)
    // Hours appear only from 3600 s on. 3 725 000 ms is 3725 s, giving "1:02:05"; 65 000 ms gives
    // "1:05", with minutes unpadded under an hour.
    return if (s >= 3600) "%d:%02d:%02d".format(s / 3600, s / 60 % 60, s % 60) else "%d:%02d".format(s / 60, s % 60)
}

