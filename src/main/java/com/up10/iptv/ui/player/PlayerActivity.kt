/*
 * The player screen: plays a live channel of the active account (or a recording file) with media3
 * ExoPlayer and keeps everything around it: zapping (keys, number entry, swipe, the channel list and
 * guide), the channel banner and info with the EPG, menus for tracks, picture format, speed and sleep
 * timer, recording from the player, programme reminders and scheduled recordings, the parental PIN,
 * errors with retry, and leaving for another screen and resuming on return.
 *
 * Started by an Intent with these extras:
 *  - a live channel: EXTRA_STREAM_ID (its stream id), and optionally EXTRA_STREAM_IDS (the stream ids
 *    the player zaps through, in order: the list the channel was chosen in) or EXTRA_CATEGORY (the
 *    category id whose channels it zaps through); without either, the first section holding the
 *    channel. EXTRA_LIVE is true for a channel (set when missing);
 *  - a film: EXTRA_VOD_ID (its stream id) and EXTRA_TITLE;
 *  - a file or address (a recording): EXTRA_URL, EXTRA_TITLE and optionally EXTRA_PARTS (every part,
 *    in order).
 *
 * Its composable parts and its suspend functions are in compiled form in PlayerScreen (Java).
 */
package com.up10.iptv.ui.player

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.media.AudioManager
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.KeyEvent
import android.view.PixelCopy
import android.view.SurfaceView
import android.widget.Toast
import androidx.activity.compose.setContent
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshotFlow
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.lifecycleScope
import androidx.media3.common.C
import androidx.media3.common.MediaItem
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import androidx.media3.common.TrackSelectionOverride
import androidx.media3.exoplayer.ExoPlayer
import app.playback.PendingActions
import app.playback.PlayChannelWithEpg
import app.playback.PlayerActionTask
import app.playback.PlayerActions
import app.playback.PlayerDelayedAction
import app.playback.PlayerSession
import app.playback.PlayerState
import app.playback.SettingsComponents
import app.playback.WhenMappings
import com.up10.iptv.IptvApp
import com.up10.iptv.data.ActionRunner
import com.up10.iptv.data.AppUpdater
import com.up10.iptv.data.LiveStream
import com.up10.iptv.data.Program
import com.up10.iptv.data.RecentChannels
import com.up10.iptv.data.Reminders
import com.up10.iptv.data.Section
import com.up10.iptv.data.ZapStats
import com.up10.iptv.rec.RecStatus
import com.up10.iptv.rec.Recording
import com.up10.iptv.rec.RecordingService
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import media.PlaybackEvents
import media.PlaybackListener
import navigation.NavRequests
import navigation.ReturnAction
import player.PlaybackOption
import services.AppServices
import util.StateUtils
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn

class PlayerActivity : PlayerScreen() {
    companion object {
        const val EXTRA_STREAM_ID = "stream_id"
        const val EXTRA_STREAM_IDS = "stream_ids"
        const val EXTRA_VOD_ID = "vod_id"
        const val EXTRA_CATEGORY = "category_id"
        const val EXTRA_LIVE = "live"
        const val EXTRA_URL = "url"
        const val EXTRA_TITLE = "title"
        const val EXTRA_PARTS = "parts"

        /** Main-menu page shown by openMenu. */
        const val MENU_MAIN = "main"

        /**
         * True while a player screen is open. The Java code reads it under the four names R8 left
         * for its companion (active, companionFlag, running, menuVisible); all four hold the same.
         */
        @JvmField var active = false
        @JvmField var companionFlag = false
        @JvmField var running = false
        @JvmField var menuVisible = false

        /** The live sections the player zaps through (parental locks applied). */
        @JvmField var sections: List<Section<LiveStream>> = emptyList()
        @JvmField var sectionIndex = 0
        /** The channels of the chosen section: up/down, number entry and swipes move in this list. */
        @JvmField var sectionStreams: List<LiveStream> = emptyList()

        /** The same list as [sectionStreams] (StreamLambda's wrap-around zapping reads it). */
        val channelList: List<LiveStream> get() = sectionStreams

        /** Makes the players; a run or test may put a stand-in here (stubs/PlayerStandIn). */
        @JvmField var newPlayer: (Context) -> ExoPlayer = { ExoPlayer.Builder(it).build() }

        /** Plays the channel at [position] of the list. */
        @JvmStatic fun playAt(activity: PlayerActivity, position: Int) = activity.selectChannel(position)

        private fun setOpen(open: Boolean) {
            active = open; companionFlag = open; running = open; menuVisible = open
        }

        /** Writes a video snapshot as a PNG in the app's pictures folder; returns the file. */
        @JvmStatic suspend fun saveSnapshot(requestId: Int, bitmap: Bitmap): File = withContext(Dispatchers.IO) {
            val dir = File(AppServices.context().getExternalFilesDir(null) ?: AppServices.context().filesDir, "capturas").apply { mkdirs() }
            val stamp = SimpleDateFormat("yyyyMMdd_HHmmss", Locale.ROOT).format(Date())
            File(dir, "captura_${stamp}_$requestId.png").also { f -> f.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) } }
        }
    }

    /** The pin prompt of [askPin]: the dialog puts the typed [pin] here and closes the prompt. */
    class PinPrompt(val title: String) { var pin: String? = null }

    lateinit var player: ExoPlayer
        private set
    /** The muted mini player of the channel preview, made when first needed. */
    val previewPlayer: ExoPlayer by lazy { newPlayer(this).apply { volume = 0f } }

    // ---- int states (the Java code writes them through getIntValue/setIntValue) ----
    @JvmField val refreshTick = mutableIntStateOf(0)
    /** Index of the playing channel in sectionStreams. */
    @JvmField val channelIndex = mutableIntStateOf(0)
    /** The guide's row under the cursor. */
    @JvmField val channelCursor = mutableIntStateOf(0)
    /** The info panel's tab: 0 now, 1 schedule. */
    @JvmField val selectedTab = mutableIntStateOf(0)
    @JvmField val previewIndex = mutableIntStateOf(-1)
    /** 0 fit, 1 fill, 2 fixed width (cycleAspectRatio); aspectFill zooms over all of them. */
    @JvmField val aspectIndex = mutableIntStateOf(0)
    /** The media volume, 0..15. */
    @JvmField val volumeLevel = mutableIntStateOf(0)
    /** Bumped to apply full-screen mode again (after a dialog window). */
    @JvmField val systemUiState = mutableIntStateOf(0)
    /** Bumped to show the channel banner. */
    @JvmField val overlayState = mutableIntStateOf(0)
    /** Bumped to give the key focus back to the player. */
    @JvmField val playerFocus = mutableIntStateOf(0)

    // ---- panels, dialogs and messages ----
    @JvmField val channelListOpen = mutableStateOf(false)
    @JvmField val netTestPrompt = mutableStateOf(false)
    /** The picture-settings panel (format, speed, sleep timer). */
    @JvmField val panelVisible = mutableStateOf(false)
    @JvmField val aspectFill = mutableStateOf(false)
    /** The technical information dialog. */
    @JvmField val dialogVisible = mutableStateOf(false)
    /** The record sheet (how long to record, or extend). */
    @JvmField val sheetVisible = mutableStateOf(false)
    @JvmField val infoVisible = mutableStateOf(false)
    @JvmField val updateDialogVisible = mutableStateOf(false)
    /** The channel focused in the list, whose programme the list shows. */
    @JvmField val channelPreview = mutableStateOf<LiveStream?>(null)
    /** The channel watched before the last change from the list (the "previous channel" key). */
    @JvmField val previousStream = mutableStateOf<LiveStream?>(null)
    @JvmField val dueReminderState = mutableStateOf<Reminders.Item?>(null)
    @JvmField val errorMessage = mutableStateOf<Any?>(null)
    @JvmField val fatalMessage = mutableStateOf<Any?>(null)
    /** Shown when the sleep timer stopped playback. */
    @JvmField val exitMessage = mutableStateOf<Any?>(null)
    /** The parental PIN prompt of [askPin]. */
    @JvmField val pendingPrompt = mutableStateOf<Any?>(null)
    /** The channel in the mini preview player. */
    @JvmField val previewItem = mutableStateOf<Any?>(null)
    /** The question after a recording: delete it? */
    @JvmField val recordingPrompt = mutableStateOf<String?>(null)
    @JvmField val messageState = PlayerState.messageState
    /** The channel whose playback options (stream formats) are offered. */
    @JvmField val pendingOption = mutableStateOf<LiveStream?>(null)
    @JvmField val numberInput = mutableStateOf("")
    /** Section, channels and index of the channel playing when the list was opened. */
    @JvmField var pendingSelection: Triple<Int, List<LiveStream>, Int>? = null

    var numberInputJob: Job? = null
    var overlayJob: Job? = null
    private var sleepJob: Job? = null
    private var retryJob: Job? = null

    var currentChannel by mutableStateOf<LiveStream?>(null)
        private set
    var lastStreamId = 0
    /** The stream id of the channel last asked for. */
    private var wanted = -1
    var catchupProgram: Program? = null
    var resumeOnReturn = false
    private var resumeMs = 0L
    private var wasPlaying = false
    private var errorsInRow = 0
    private var snapshotId = 0

    var playing by mutableStateOf(false)
        private set
    /** The category shown in the channel list (the one zapped through is sectionIndex). */
    var listSection by mutableIntStateOf(0)
    var controlsVisible by mutableStateOf(true)
    var bannerVisible by mutableStateOf(false)
    var errorShown by mutableStateOf(false)
    var menu by mutableStateOf<Any?>(null)
    var menuFocus by mutableIntStateOf(-1)
    var menuPage by mutableIntStateOf(0)
    var audioOpen by mutableStateOf(false)
    var subtitlesOpen by mutableStateOf(false)
    var speedOpen by mutableStateOf(false)
    var epgOpen by mutableStateOf(false)
    var guideMode by mutableStateOf(false)
    var browseMode by mutableStateOf(false)
    var cursor by mutableIntStateOf(0)
    var scrollRequest by mutableIntStateOf(-1)
    var status by mutableStateOf<String?>(null)
    var programChoice by mutableStateOf<Pair<LiveStream, Program>?>(null)
    var detailsOf by mutableStateOf<Any?>(null)
    var recordingOptions by mutableStateOf<Any?>(null)
    var recordingTarget by mutableStateOf<Any?>(null)
    var recordingWarning by mutableStateOf(false)
    var bannerProgram by mutableStateOf<Program?>(null)
    var bannerNumber by mutableStateOf<Int?>(null)
    var sleepMinutes by mutableStateOf<Int?>(null)
    var volumeShownAt by mutableStateOf(0L)
    var seekLabel by mutableStateOf<String?>(null)
    var positionMs by mutableStateOf(0L)
    var durationMs by mutableStateOf(0L)
    var title by mutableStateOf<String?>(null)
    /** The channel's guide (short EPG), for the info panel. */
    var programs by mutableStateOf<List<Program>>(emptyList())
    /** Each guide row's programmes, loaded as the guide shows the row. */
    val guidePrograms = androidx.compose.runtime.mutableStateMapOf<Int, List<Program>>()
    /** The full guide of the channel (EPG panel). */
    val epg = SettingsComponents()

    private val audio by lazy { getSystemService(AUDIO_SERVICE) as AudioManager }

    /** The screen's own ear on the player (PlayerSession.monitor, registered with PlaybackEvents). */
    private val monitor = object : PlaybackListener {
        override fun onPlaybackStateChanged(playbackState: Int) {
            PlayerState.loadingState.value = playbackState == Player.STATE_BUFFERING
            PlayerSession.playbackState.value = playbackState
            when (playbackState) {
                Player.STATE_READY -> {
                    ZapStats.INSTANCE.firstFrame()
                    PlayerSession.retryCount = 0
                    errorsInRow = 0
                    durationMs = player.duration.coerceAtLeast(0)
                }
                Player.STATE_ENDED -> if (isLive()) retryPlayback() else if (currentRecordingPath() != null) recordingPrompt.value = "Fim da gravação"
            }
        }

        override fun onIsPlayingChanged(isPlaying: Boolean) {
            playing = isPlaying
        }

        override fun onPlayerError(error: PlaybackException) {
            val tries = PlayerSession.retryCount ?: 0
            errorMessage.value = "Não foi possível reproduzir (" + error.errorCodeName.removePrefix("ERROR_CODE_").lowercase(Locale.ROOT) + ")"
            if (isLive() && tries < AUTO_RETRIES) {
                PlayerSession.retryCount = tries + 1
                retryJob?.cancel()
                retryJob = lifecycleScope.launch { delay(RETRY_DELAY_MS); retryPlayback() }
            } else {
                setErrorVisible(true)
                if (++errorsInRow >= 3) netTestPrompt.value = true
            }
        }
    }

    /** Pause while out of sight (ON_STOP), play again and run a pending return action on ON_START. */
    private val lifecycleObserver = LifecycleEventObserver { _, event ->
        when (WhenMappings.`$SwitchMap$androidx$lifecycle$Lifecycle$Event`[event.ordinal]) {
            1 -> {
                wasPlaying = player.playWhenReady
                player.pause()
            }
            2 -> {
                PendingActions.runPending()
                if (ReturnAction.pending != null) ReturnAction.runPending()
                else if (wasPlaying) player.play()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setOpen(true)
        player = newPlayer(this)
        PlayerSession.monitor = monitor
        PlaybackEvents.register(monitor)
        lifecycle.addObserver(lifecycleObserver)
        volumeLevel.intValue = runCatching { audio.getStreamVolume(AudioManager.STREAM_MUSIC) }.getOrDefault(0)
        updateDialogVisible.value = AppUpdater.downloadUrl != null
        setContent { PlayerScreenContent(this) }
        open(intent)
    }

    override fun onDestroy() {
        super.onDestroy()
        lifecycle.removeObserver(lifecycleObserver)
        PlayerSession.releaseMonitor()
        if (runCatching { previewPlayer }.isSuccess && previewItem.value != null) previewPlayer.release()
        setOpen(false)
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean = handleKey(keyCode) || super.onKeyDown(keyCode, event)

    // ---------------------------------------------------------------- starting and playing

    private fun open(intent: Intent) {
        if (intent.hasExtra(EXTRA_STREAM_ID) && !intent.hasExtra(EXTRA_LIVE)) intent.putExtra(EXTRA_LIVE, true)
        if (intent.hasExtra(EXTRA_VOD_ID)) return openMovie(intent.getIntExtra(EXTRA_VOD_ID, -1))
        val url = intent.getStringExtra(EXTRA_URL)
        if (url != null) {
            title = intent.getStringExtra(EXTRA_TITLE)
            val parts = intent.getStringArrayListExtra(EXTRA_PARTS).orEmpty().ifEmpty { listOf(url) }
            player.setMediaItems(parts.map { MediaItem.fromUri(it) })
            start(url)
            return
        }
        val id = intent.getIntExtra(EXTRA_STREAM_ID, -1)
        val category = intent.getStringExtra(EXTRA_CATEGORY)
        val ids = intent.getIntArrayExtra(EXTRA_STREAM_IDS)?.toList()
        lifecycleScope.launch {
            var all = runCatching { IptvApp.repository.liveSectionsOf() }.getOrDefault(emptyList())
            if (ids != null && all.none { s -> s.items.map { it.streamId } == ids }) {
                // the list it was chosen in, as the first category of the channel list
                val known = all.flatMap { it.items }.associateBy { it.streamId }
                all = listOf(Section(com.up10.iptv.data.Category(LIST_CATEGORY, "Esta lista"), ids.mapNotNull { known[it] })) + all
            }
            sections = all
            val chosen = if (ids != null) all.indexOfFirst { s -> s.category.id == LIST_CATEGORY || s.items.map { it.streamId } == ids }
                else all.indexOfFirst { it.category.id == category }
            val si = chosen.takeIf { it >= 0 && all[it].items.any { s -> s.streamId == id } } ?: all.indexOfFirst { it.items.any { s -> s.streamId == id } }
            if (si < 0) {
                fatalMessage.value = if (all.isEmpty()) "Nenhuma lista de canais carregada" else "Canal não encontrado"
                return@launch
            }
            sectionIndex = si
            sectionStreams = all[si].items
            selectChannel(all[si].items.indexOfFirst { it.streamId == id })
        }
    }

    /** A film of the panel: its file, named by its container extension. */
    private fun openMovie(vodId: Int) {
        title = intent.getStringExtra(EXTRA_TITLE)
        lifecycleScope.launch {
            val repo = IptvApp.repository
            val c = repo.credentials ?: return@launch run { fatalMessage.value = "Nenhuma conta conectada" }
            val vod = runCatching { repo.movieSectionsRaw() }.getOrDefault(emptyList()).firstNotNullOfOrNull { s -> s.items.firstOrNull { it.streamId == vodId } }
            val url = "${repo.getBaseUrl()}/movie/${c.username}/${c.password}/$vodId.${vod?.extension ?: "mp4"}"
            if (title == null) title = vod?.name
            player.setMediaItem(MediaItem.fromUri(url))
            start(url)
        }
    }

    private fun start(url: String, positionMs: Long = C.TIME_UNSET) {
        PlayerSession.sourceUrl = url
        PlayerState.lastUrl = url
        PlayerState.history.add(url)
        errorMessage.value = null
        errorShown = false
        if (positionMs != C.TIME_UNSET) player.seekTo(positionMs)
        player.prepare()
        player.playWhenReady = true
    }

    fun isLive(): Boolean = intent.getBooleanExtra(EXTRA_LIVE, false) && catchupProgram == null

    /**
     * Plays [stream] live. Unless [restart], the channel already playing goes on as it is. While a
     * recording of another channel runs (one connection to the panel), the change is held back
     * with a warning instead. Only the channel last asked for ([wanted]) plays: the guide lookup of
     * an earlier zap that ends late (PlayChannelWithEpg) does not take the player back to it.
     */
    fun playLive(stream: LiveStream, restart: Boolean) = playLive(stream, restart, AppServices.settings().liveFormat)

    private fun playLive(stream: LiveStream, restart: Boolean, format: String) {
        if (stream.streamId != wanted) return
        val playing = currentChannel
        if (!restart && playing?.streamId == stream.streamId && catchupProgram == null && player.playbackState != Player.STATE_IDLE) return
        if (playing != null && playing.streamId != stream.streamId && recordingOtherThan(stream)) {
            setRecordingWarningVisible(true)
            return
        }
        val url = IptvApp.repository.liveUrl(stream, if (format == "m3u8") "m3u8" else "ts")
        if (url == null) {
            fatalMessage.value = "Nenhuma conta conectada"
            return
        }
        currentChannel = stream
        lastStreamId = stream.streamId
        RecentChannels.INSTANCE.add(stream.streamId)
        ZapStats.INSTANCE.start()
        PlayerSession.retryCount = 0
        player.setMediaItem(MediaItem.fromUri(url))
        start(url)
    }

    /** Plays [stream] as the channel now asked for (see [playLive]). */
    fun playStream(stream: LiveStream, restart: Boolean) {
        wanted = stream.streamId
        playLive(stream, restart)
    }

    /** The channel being watched ([currentChannel]). */
    fun currentStream(): LiveStream? = currentChannel

    fun streamAt(index: Int): LiveStream? = sectionStreams.getOrNull(index)

    /** Zaps to the channel at [index] of the list, after the parental PIN when it is locked. */
    fun selectChannel(index: Int) {
        val stream = streamAt(index) ?: return
        wanted = stream.streamId
        lifecycleScope.launch {
            if (!parentalAllows(index) || wanted != stream.streamId) return@launch
            channelIndex.intValue = index
            playLive(stream, false)
            if (currentChannel?.streamId == stream.streamId) PlayChannelWithEpg(stream, this@PlayerActivity, stream, index + 1).play()
        }
    }

    /** Zaps [delta] channels on, wrapping around the list's ends. */
    fun stepChannel(delta: Int) {
        if (sectionStreams.isEmpty()) return
        val next = app.ui.browse.StreamLambda(channelIndex.intValue, 1).invoke(delta) as LiveStream? ?: return
        selectChannel(sectionStreams.indexOf(next))
    }

    fun tuneChannel(position: Int) {
        setChannelListVisible(false)
        selectChannel(position)
    }

    fun playingIndex(): Int = channelIndex.intValue

    /** Plays another way of the same channel (another stream format). */
    fun switchTo(option: PlaybackOption, stream: LiveStream) {
        wanted = stream.streamId
        playLive(stream, true, option.format)
    }

    /** Shows [stream] with its programme on air in the banner; [number] is its position in the list. */
    fun showChannel(stream: LiveStream, program: Program?, number: Int?) {
        if (stream.streamId != wanted) return
        currentChannel = stream
        bannerProgram = program
        bannerNumber = number
        PlayerActions(this, 21).invoke()
        StateUtils.increment(overlayState, 1, this)
    }

    /** Plays again what failed or ended: the live channel from now, a file from where it was. */
    fun retryPlayback() {
        retryJob?.cancel()
        val url = PlayerSession.sourceUrl ?: return
        val at = if (isLive()) C.TIME_UNSET else player.currentPosition
        if (player.currentMediaItem == null) player.setMediaItem(MediaItem.fromUri(url))
        start(url, at)
    }

    private suspend fun parentalAllows(index: Int): Boolean =
        suspendCoroutineUninterceptedOrReturn<Boolean> { PlayerScreen.checkParental(this, index, it) }

    /** Shows the PIN prompt and waits: the typed PIN, or null when it was cancelled. */
    suspend fun askPin(): String? {
        val prompt = PinPrompt("Canal bloqueado · digite o PIN")
        pendingPrompt.value = prompt
        snapshotFlow { pendingPrompt.value }.first { it !== prompt }
        return prompt.pin
    }

    // ---------------------------------------------------------------- leaving and coming back

    fun saveResumePosition() {
        resumeMs = player.currentPosition
    }

    fun isCatchupPlayback(): Boolean = catchupProgram != null

    /** Waits until the screen is in sight. */
    suspend fun awaitStarted() {
        lifecycle.currentStateFlow.first { it.isAtLeast(Lifecycle.State.STARTED) }
    }

    /** After a return: the saved position of what played, else the live channel. */
    fun restartPlayback(@Suppress("UNUSED_PARAMETER") flags: Int) {
        val url = PlayerSession.sourceUrl
        if (resumeOnReturn && url != null) {
            resumeOnReturn = false
            if (player.currentMediaItem == null) player.setMediaItem(MediaItem.fromUri(url))
            start(url, resumeMs)
        } else currentChannel?.let { playStream(it, true) }
    }

    /** Opens the app's main screen on [route] above the player; the player resumes on return. */
    fun leaveFor(route: String) {
        PlayerActions(this, 10).invoke()
        NavRequests.open(route)
        packageManager.getLaunchIntentForPackage(packageName)?.let { startActivity(it.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)) }
    }

    // ---------------------------------------------------------------- catchup

    /** Plays [program] of the channel from the panel's archive. */
    fun playCatchup(program: Program) {
        val stream = currentChannel ?: return
        val repo = IptvApp.repository
        val c = repo.credentials ?: return
        if (repo.isM3u) return showMessage("Sem reprise nesta lista")
        val start = SimpleDateFormat("yyyy-MM-dd:HH-mm", Locale.ROOT).format(Date(program.startMs))
        val minutes = ((program.endMs - program.startMs) / 60_000L).coerceAtLeast(1)
        val url = "${repo.getBaseUrl()}/timeshift/${c.username}/${c.password}/$minutes/$start/${stream.streamId}.ts"
        catchupProgram = program
        player.setMediaItem(MediaItem.fromUri(url))
        start(url)
        showMessage("Reprise: " + program.title)
    }

    /** The programme at [position] of the info panel's schedule: past ones replay, others get the programme menu. */
    fun openProgram(position: Int) {
        val program = programs.getOrNull(position) ?: return
        val stream = currentChannel ?: return
        if (program.endMs <= System.currentTimeMillis()) playCatchup(program) else setProgramMenu(Pair(stream, program))
    }

    // ---------------------------------------------------------------- panels

    fun showMessage(message: String) {
        messageState.value = message
    }

    fun showToast(message: String) = Toast.makeText(this, message, Toast.LENGTH_SHORT).show()

    fun controlsShown(): Boolean = controlsVisible

    fun showControls() {
        controlsVisible = true
    }

    fun hideControls() {
        controlsVisible = false
        StateUtils.increment(playerFocus, 1, this)
    }

    fun setOverlayVisible(visible: Boolean) {
        bannerVisible = visible
    }

    fun setErrorVisible(visible: Boolean) {
        errorShown = visible
    }

    fun openMenu(page: Any?) {
        menu = page
    }

    fun setMenuOpen(open: Boolean) = openMenu(if (open) MENU_MAIN else null)

    /** The same as [setMenuOpen]. */
    fun setMenuVisible(open: Boolean) = setMenuOpen(open)

    fun setFocusIndex(index: Int) {
        menuFocus = index
    }

    fun setPage(page: Int) {
        menuPage = page
    }

    fun setAudioMenuOpen(open: Boolean) {
        audioOpen = open
    }

    /** The same as [setAudioMenuOpen]. */
    fun setAudioTracksVisible(open: Boolean) = setAudioMenuOpen(open)

    fun setSubtitleMenuOpen(open: Boolean) {
        subtitlesOpen = open
    }

    /** The same as [setSubtitleMenuOpen]. */
    fun setSubtitlesVisible(open: Boolean) = setSubtitleMenuOpen(open)

    fun setSpeedVisible(open: Boolean) {
        speedOpen = open
    }

    fun setInfoOpen(open: Boolean) {
        infoVisible.value = open
    }

    fun showChannelInfo() {
        val stream = currentChannel ?: return
        selectedTab.intValue = 0
        infoVisible.value = true
        lifecycleScope.launch { programs = IptvApp.repository.epg(stream.streamId) }
    }

    fun openEpg() {
        val stream = currentChannel ?: return
        epgOpen = true
        lifecycleScope.launch { epg.load(stream, true) }
    }

    fun setEpgVisible(open: Boolean) {
        epgOpen = open
    }

    fun openSettings() {
        panelVisible.value = true
    }

    fun openChannelList() {
        pendingSelection = Triple(sectionIndex, sectionStreams, channelIndex.intValue)
        listSection = sectionIndex
        guideMode = false
        channelListOpen.value = true
        PlayerActionTask(this, 25).invoke()
    }

    /** The channel list with each channel's programmes. */
    fun openGuide() {
        openChannelList()
        guideMode = true
        PlayerDelayedAction(this, playingIndex(), 1).invoke()
    }

    fun setChannelListVisible(open: Boolean) {
        channelListOpen.value = open
        if (!open) {
            browseMode = false
            guideMode = false
        }
    }

    /** Shows the category [index] in the channel list (-1: the one zapped through). */
    fun selectCategory(index: Int) {
        listSection = if (index < 0) sectionIndex else index
        setSelection(0)
    }

    /** Moves the channel list's cursor. */
    fun setSelection(index: Int) {
        cursor = index
        channelPreview.value = sections.getOrNull(listSection)?.items?.getOrNull(index)
    }

    /** The same as [setSelection]. */
    fun selectChannelIndex(index: Int) = setSelection(index)

    fun scrollList(index: Int) {
        scrollRequest = index
    }

    fun setBrowsing(on: Boolean) {
        browseMode = on
    }

    fun setStatusText(text: String?) {
        status = text
    }

    fun closePanels() {
        setChannelListVisible(false)
        infoVisible.value = false
        menu = null
        audioOpen = false
        subtitlesOpen = false
        panelVisible.value = false
        speedOpen = false
        epgOpen = false
        StateUtils.increment(playerFocus, 1, this)
    }

    /** Back: closes the topmost layer; false when nothing was open (the player then closes). */
    fun handleBack(): Boolean {
        when {
            pendingPrompt.value != null -> PlayerActionTask(this, 15).invoke()
            detailsOf != null -> PlayerActions(this, 24).invoke()
            programChoice != null -> setProgramMenu(null)
            sheetVisible.value || recordingOptions != null -> app.playback.RecordingActionLambda(this, 1).invoke()
            audioOpen -> setAudioMenuOpen(false)
            subtitlesOpen -> setSubtitleMenuOpen(false)
            speedOpen -> setSpeedVisible(false)
            panelVisible.value -> PlayerActionTask(this, 11).invoke()
            menu != null -> PlayerActionTask(this, 26).invoke()
            previewItem.value != null -> closePreview()
            channelListOpen.value -> PlayerActions(this, 18).invoke()
            epgOpen -> PlayerActions(this, 19).invoke()
            infoVisible.value -> PlayerActions(this, 8).invoke()
            numberInput.value.isNotEmpty() -> PlayerActions(this, 20).invoke()
            else -> return false
        }
        return true
    }

    // ---------------------------------------------------------------- guide, recordings, reminders

    fun setProgramMenu(menu: Pair<LiveStream, Program>?) {
        programChoice = menu
    }

    fun setProgramDetails(program: Any?) {
        detailsOf = program
    }

    fun setRefreshTick(value: Int) {
        refreshTick.intValue = value
    }

    fun setRecordingMenu(value: Any?) {
        recordingOptions = value
    }

    /** The same sheet as [sheetVisible]. */
    fun setRecordSheetOpen(open: Boolean) {
        sheetVisible.value = open
    }

    fun setRecordTarget(target: Any?) {
        recordingTarget = target
    }

    fun setRecordingWarningVisible(visible: Boolean) {
        recordingWarning = visible
    }

    /** The recording now being written of the channel watched, if any. */
    fun activeRecording(): Recording? = currentChannel?.let { s ->
        IptvApp.recordings.items.firstOrNull { it.streamId == s.streamId && it.status == RecStatus.RECORDING }
    }

    fun isRecording(): Boolean = activeRecording() != null

    private fun recordingOtherThan(stream: LiveStream): Boolean =
        IptvApp.recordings.items.any { it.status == RecStatus.RECORDING && it.streamId != stream.streamId }

    /** Record button: the recording's menu while recording, else the record sheet. */
    fun toggleRecording() {
        if (isRecording()) setRecordingMenu(currentChannel) else startRecording()
    }

    fun startRecording() {
        setRecordTarget(currentChannel ?: return)
        setRecordSheetOpen(true)
    }

    /** From the record sheet: records the channel for [minutes] from now, or extends the recording running. */
    fun recordFor(minutes: Int) {
        val running = activeRecording()
        if (running != null) {
            IptvApp.recordings.update(running.id) { app.ui.browse.StreamLambda(minutes, 2).invoke(it) as Recording }
            showMessage("⏺ Gravação estendida até " + util.TimeFormat.clock(running.endMs + minutes * 60_000L))
        } else {
            val stream = recordingTarget as? LiveStream ?: currentChannel ?: return
            val url = IptvApp.repository.liveUrl(stream) ?: return
            val now = System.currentTimeMillis()
            val title = bannerProgram?.title ?: stream.name
            RecordingService.start(this, Recording(streamId = stream.streamId, channelName = stream.name, icon = stream.icon, title = title,
                startMs = now, endMs = now + minutes * 60_000L, status = RecStatus.RECORDING), url)
            showMessage("⏺ Gravando " + stream.name + " até " + util.TimeFormat.clock(now + minutes * 60_000L))
        }
        app.playback.RecordingActionLambda(this, 1).invoke()
        StateUtils.increment(refreshTick, 1, this)
    }

    /** The recording file played, when the player plays one. */
    fun currentRecordingPath(): String? = if (intent.getBooleanExtra(EXTRA_LIVE, false)) null else intent.getStringExtra(EXTRA_URL)

    fun dueReminder(): Reminders.Item? = dueReminderState.value

    /** A reminder comes due while watching: it is offered here (and not notified). */
    fun checkReminders(now: Long = System.currentTimeMillis()) {
        if (dueReminderState.value != null) return
        val item = Reminders.items.firstOrNull { !it.notified && Reminders.matches(now, it) } ?: return
        Reminders.markNotified(item)
        dueReminderState.value = item
    }

    /** Goes to the reminder's channel (loading the channels when the player has none) and plays it. */
    suspend fun openReminder(item: Reminders.Item) {
        if (sections.isEmpty()) sections = runCatching { IptvApp.repository.liveSectionsOf() }.getOrDefault(emptyList())
        val si = sections.indexOfFirst { s -> s.items.any { it.streamId == item.streamId } }
        if (si < 0) return showMessage("Canal do lembrete não encontrado")
        sectionIndex = si
        sectionStreams = sections[si].items
        val index = sectionStreams.indexOfFirst { it.streamId == item.streamId }
        if (!parentalAllows(index)) return
        channelIndex.intValue = index
        wanted = item.streamId
        val shown = LiveStream(item.num, item.channelName, item.streamId, item.icon, sectionStreams[index].categoryId)
        PlayChannelWithEpg(shown, this, sectionStreams[index], index + 1).play()
    }

    fun toggleFavorite() {
        val stream = currentChannel ?: return
        val fav = "live:${stream.streamId}" in AppServices.library().favs.value
        ActionRunner(2, stream, this, fav).invoke()
    }

    fun isFavorite(stream: LiveStream): Boolean = "live:${stream.streamId}" in AppServices.library().favs.value

    // ---------------------------------------------------------------- picture, tracks, timer

    fun cycleAspectRatio() {
        aspectFill.value = false
        aspectIndex.intValue = (aspectIndex.intValue + 1) % 3
    }

    fun setAspectFill(fill: Boolean) {
        aspectFill.value = fill
    }

    /** The tracks of [type] (C.TRACK_TYPE_AUDIO / TEXT) the stream has. */
    fun tracks(type: Int) = player.currentTracks.groups.filter { it.type == type }

    fun selectTrack(type: Int, group: Int) {
        val groups = tracks(type)
        val params = player.trackSelectionParameters.buildUpon().clearOverridesOfType(type)
        if (group in groups.indices) params.setTrackTypeDisabled(type, false).setOverrideForType(TrackSelectionOverride(groups[group].mediaTrackGroup, 0))
        else params.setTrackTypeDisabled(type, true)
        player.trackSelectionParameters = params.build()
    }

    fun nextAudioTrack() {
        val groups = tracks(C.TRACK_TYPE_AUDIO)
        if (groups.size < 2) return showMessage("Só há um áudio")
        val next = (groups.indexOfFirst { it.isSelected } + 1) % groups.size
        selectTrack(C.TRACK_TYPE_AUDIO, next)
        showMessage("Áudio: " + (groups[next].getTrackFormat(0).language ?: "${next + 1}"))
    }

    fun setSpeed(speed: Float) {
        player.setPlaybackSpeed(speed)
        setSpeedVisible(false)
    }

    /** Stops playback in [minutes] (null: no timer). */
    fun setSleepTimer(minutes: Int?) {
        sleepJob?.cancel()
        sleepMinutes = minutes
        if (minutes == null) return
        showMessage("Timer: desliga em $minutes min")
        sleepJob = lifecycleScope.launch {
            delay(minutes * 60_000L)
            player.pause()
            sleepMinutes = null
            exitMessage.value = "Reprodução parada pelo timer de $minutes min"
        }
    }

    fun changeVolume(up: Boolean) {
        runCatching { audio.adjustStreamVolume(AudioManager.STREAM_MUSIC, if (up) AudioManager.ADJUST_RAISE else AudioManager.ADJUST_LOWER, 0) }
        volumeLevel.intValue = runCatching { audio.getStreamVolume(AudioManager.STREAM_MUSIC) }.getOrDefault(volumeLevel.intValue)
        volumeShownAt = System.currentTimeMillis()
    }

    fun seekBy(ms: Long) {
        if (isLive()) return
        player.seekTo((player.currentPosition + ms).coerceAtLeast(0))
        seekLabel = (if (ms > 0) "+" else "−") + (kotlin.math.abs(ms) / 1000) + " s"
        PlayerState.lastSeekTime = System.currentTimeMillis()
    }

    /** Captures the picture; the file is saved by SnapshotCoroutine, which then posts a message. */
    fun takeSnapshot() {
        val view = PlayerSession.playerView ?: return
        val bitmap = Bitmap.createBitmap(view.width.coerceAtLeast(1), view.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        val listener = app.playback.PixelCopyListener(this, ++snapshotId, bitmap)
        val surface = view.videoSurfaceView as? SurfaceView
        if (surface?.holder?.surface?.isValid == true) PixelCopy.request(surface, bitmap, listener, Handler(Looper.getMainLooper()))
        else {
            val r = PlayerSession.controller
            val rect = if (r != null) android.graphics.Rect(r.left.toInt(), r.top.toInt(), r.right.toInt(), r.bottom.toInt()) else null
            PixelCopy.request(window, rect, bitmap, listener, Handler(Looper.getMainLooper()))
        }
    }

    fun closePreview() {
        previewItem.value = null
        runCatching { previewPlayer.stop() }
    }

    /** Digit keys: the typed number tunes to the channel numbered so after a short pause. */
    fun typeDigit(digit: Int) {
        numberInput.value = (numberInput.value + digit).takeLast(4)
        numberInputJob?.cancel()
        numberInputJob = lifecycleScope.launch {
            delay(NUMBER_WAIT_MS)
            val n = numberInput.value.toIntOrNull()
            PlayerActions(this@PlayerActivity, 20).invoke()
            val index = sectionStreams.indexOfFirst { it.num == n }.takeIf { it >= 0 } ?: n?.minus(1)?.takeIf { it in sectionStreams.indices }
            if (index == null) showMessage("Canal $n não existe") else PlayerDelayedAction(this@PlayerActivity, index, 3).invoke()
        }
    }

    fun handleKey(keyCode: Int): Boolean {
        when (keyCode) {
            in KeyEvent.KEYCODE_0..KeyEvent.KEYCODE_9 -> typeDigit(keyCode - KeyEvent.KEYCODE_0)
            KeyEvent.KEYCODE_CHANNEL_UP -> PlayerActionTask(this, 29).invoke()
            KeyEvent.KEYCODE_CHANNEL_DOWN -> PlayerActionTask(this, 28).invoke()
            KeyEvent.KEYCODE_DPAD_UP, KeyEvent.KEYCODE_DPAD_DOWN -> {
                if (anyPanelOpen()) return false
                PlayerActionTask(this, if (keyCode == KeyEvent.KEYCODE_DPAD_UP) 29 else 28).invoke()
            }
            KeyEvent.KEYCODE_DPAD_CENTER, KeyEvent.KEYCODE_ENTER -> {
                if (anyPanelOpen()) return false
                PlayerActionTask(this, 20).invoke()
            }
            KeyEvent.KEYCODE_DPAD_LEFT, KeyEvent.KEYCODE_DPAD_RIGHT -> {
                if (anyPanelOpen()) return false
                if (isLive()) PlayerActionTask(this, 2).invoke() else seekBy(if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) 10_000 else -10_000)
            }
            KeyEvent.KEYCODE_MENU -> setMenuOpen(menu == null)
            KeyEvent.KEYCODE_INFO -> PlayerActions(this, 7).invoke()
            KeyEvent.KEYCODE_GUIDE -> PlayerActions(this, 16).invoke()
            KeyEvent.KEYCODE_LAST_CHANNEL -> playPrevious()
            KeyEvent.KEYCODE_MEDIA_RECORD -> PlayerActionTask(this, 22).invoke()
            KeyEvent.KEYCODE_VOLUME_UP, KeyEvent.KEYCODE_VOLUME_DOWN -> changeVolume(keyCode == KeyEvent.KEYCODE_VOLUME_UP)
            else -> return false
        }
        return true
    }

    /** The player's position readout, every half second while the video is shown. */
    fun onTick() {
        positionMs = player.currentPosition
        durationMs = player.duration.coerceAtLeast(0)
    }

    /** Back to the channel watched before (previousStream), in its own category when it is not in this one. */
    fun playPrevious() {
        val p = previousStream.value ?: return
        val si = if (sectionStreams.any { it.streamId == p.streamId }) sectionIndex else sections.indexOfFirst { s -> s.items.any { it.streamId == p.streamId } }
        if (si < 0) return
        previousStream.value = currentChannel
        sectionIndex = si
        sectionStreams = sections[si].items
        selectChannel(sectionStreams.indexOfFirst { it.streamId == p.streamId })
    }

    fun anyPanelOpen(): Boolean = channelListOpen.value || infoVisible.value || menu != null || audioOpen || subtitlesOpen ||
        panelVisible.value || epgOpen || pendingPrompt.value != null || programChoice != null || sheetVisible.value

    /** One channel's programmes for the guide, loaded once. */
    fun loadGuideRow(stream: LiveStream) {
        if (guidePrograms.containsKey(stream.streamId)) return
        guidePrograms[stream.streamId] = emptyList()
        lifecycleScope.launch { guidePrograms[stream.streamId] = IptvApp.repository.epg(stream.streamId) }
    }

}

/** The category id of the list the player was opened from (EXTRA_STREAM_IDS). */
private const val LIST_CATEGORY = "lista"
private const val AUTO_RETRIES = 2
private const val RETRY_DELAY_MS = 1_500L
private const val NUMBER_WAIT_MS = 1_500L
