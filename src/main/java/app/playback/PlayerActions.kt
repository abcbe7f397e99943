/*
 * Maps an integer action code to one player-screen operation, so one class can serve as the
 * no-argument callback for many buttons, dialogs and timers. invoke runs the chosen branch as an
 * extension on the held PlayerActivity, so each call inside reads and writes that activity's state
 * directly. Several branches close a panel and then hand focus back to playerFocus through
 * restoreFocus. The code-10 branch stores a PlayerActionTask built from this activity and 17 in
 * ReturnAction.pending for later pickup.
 */
package app.playback

import androidx.lifecycle.lifecycleScope
import com.up10.iptv.IptvApp
import com.up10.iptv.ui.player.PlayerActivity
import focus.restoreFocus
import kotlinx.coroutines.launch
import navigation.ReturnAction
import recordings.RecordingFiles
import update.installUpdate

class PlayerActions(private val activity: PlayerActivity, private val action: Int) : () -> Unit {
    override fun invoke() = activity._invoke()

    /**
     * Codes 0 through 28 each pick a fixed branch; every other value, not only 29, falls to the
     * else branch, which closes the menu and calls setSleepTimer(30).
     */
    private fun PlayerActivity._invoke() {
        when (action) {
            0 -> retryPlayback()
            1 -> openSettings()
            2 -> toggleFavorite()
            3 -> {
                // With no current recording path the branch returns at once, so the prompt stays
                // open and the activity does not finish.
                val uri = currentRecordingPath() ?: return
                val all: List<String> = intent.getStringArrayListExtra("parts") ?: emptyList()
                // When the intent carries no "parts" list, the single path is treated as the only
                // part, e.g. no extra and path p gives [p].
                val actualParts = all.ifEmpty { listOf(uri) }
                val recordings = IptvApp.recordings.recordings
                // A recording matches when the path is its main file or any of its parts, and the
                // first match is deleted by id; only when nothing matches are the part files
                // removed one by one.
                val recording = recordings.firstOrNull { it.filePath == uri || uri in it.allParts }
                if (recording != null) {
                    IptvApp.recordings.deleteRecording(recording.id)
                } else {
                    // No known recording entry: remove the part files directly
                    actualParts.forEach { RecordingFiles.delete(it) }
                }
                showToast("Gravação apagada")
                recordingPrompt.value = null
                finish()
            }
            4 -> {
                recordingPrompt.value = null
                finish()
            }
            5 -> setErrorVisible(true)
            6 -> {
                // During catchup, focus goes back to playerFocus; live playback shows the controls
                // instead.
                if (isCatchupPlayback()) restoreFocus(playerFocus, 1, this@_invoke) else showControls()
            }
            7 -> showChannelInfo()
            8 -> infoVisible.value = false
            9 -> setErrorVisible(false)
            10 -> {
                if (isCatchupPlayback()) {
                    // Each group of player calls is wrapped so that a thrown exception is dropped
                    // and the state updates after it still run.
                    runCatching {
                        player.stop()
                    }
                    catchupProgram = null
                } else {
                    // Only this non-catchup path saves a resume position and sets resumeOnReturn,
                    // while the catchup path clears catchupProgram; both paths then leave the same
                    // pending return task.
                    saveResumePosition()
                    runCatching {
                        player.pause()
                        player.stop()
                    }
                    resumeOnReturn = true
                }
                ReturnAction.pending = PlayerActionTask(this, 17)
            }
            11 -> {
                setErrorVisible(false)
                retryPlayback()
            }
            12 -> {
                this.finish()
            }
            13 -> {
                updateDialogVisible.value = false
                installUpdate(this)
            }
            14 -> messageState.value = null
            15 -> setAudioTracksVisible(false)
            16 -> openEpg()
            17 -> cycleAspectRatio()
            18 -> {
                setChannelListVisible(false)
                selectCategory(-1)
                selectChannelIndex(0)
            }
            19 -> {
                setEpgVisible(false)
                restoreFocus(playerFocus, 1, this@_invoke)
            }
            20 -> {
                // The pending job is cancelled before the field is cleared, so it cannot act on
                // input entered before the clear.
                numberInputJob?.cancel()
                numberInput.value = ""
            }
            21 -> {
                setChannelListVisible(false)
                setOverlayVisible(true)
                overlayJob?.cancel()
                // The earlier timeout job is cancelled first so only one OverlayTimeout runs at a
                // time; the new job lives in lifecycleScope and is cancelled with the activity.
                overlayJob = lifecycleScope.launch { OverlayTimeout(this@_invoke).run() }
            }
            22 -> {
                openMenu(null)
                restoreFocus(playerFocus, 1, this@_invoke)
            }
            23 -> finish()
            24 -> {
                setProgramDetails(null)
                restoreFocus(playerFocus, 1, this@_invoke)
            }
            25 -> setSubtitlesVisible(false)
            26 -> setSpeedVisible(false)
            27 -> startRecording()
            28 -> {
                openMenu(null)
                setSleepTimer(15)
            }
            else -> {
                openMenu(null)
                setSleepTimer(30)
            }
        }
    }
}
