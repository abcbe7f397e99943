/*
 * Covers the player's lifecycle. Errors retry and then lead to the network test, leaving and
 * returning stops and resumes playback, and teardown clears the process-wide session and
 * remote-link state. The last test installs an update and deletes a watched recording. Tests drive
 * the ActivityController (pause, stop, restart, resume, destroy) and check shared singletons such
 * as PlayerSession, NavRequests, ReturnAction, PendingActions and RemoteState. Because these
 * outlive the activity, anything a test adds to them is removed in a finally block or checked as
 * cleared.
 */
package com.up10.iptv.ui.player

import android.content.Intent
import androidx.compose.ui.test.assertTextContains
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.performClick
import androidx.lifecycle.Lifecycle
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer
import androidx.test.core.app.ApplicationProvider
import app.playback.PendingActions
import app.playback.PlayerSession
import app.playback.PlayerState
import com.up10.iptv.IptvApp
import com.up10.iptv.data.AppUpdater
import com.up10.iptv.data.NetTest
import com.up10.iptv.rec.RecStatus
import com.up10.iptv.rec.Recording
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import media.ControllerHandle
import messages.MessageCenter
import navigation.NavRequests
import navigation.ReturnAction
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import remote.RemoteJobs
import remote.RemoteState
import java.io.File

@RunWith(RobolectricTestRunner::class)
class PlayerLifecycleTest : PlayerTestBase() {
    private fun click(tag: String) = compose.onNodeWithTag(tag).performClick()

    @Test fun failedStreamRetriesThenOffersTheNetworkTest() {
        // A real ExoPlayer replaces PlayerStandIn here, so the stream fails and the error path
        // runs.
        PlayerActivity.newPlayer = { ExoPlayer.Builder(it).build() } // the panel stand-in's few bytes do not play
        val a = open(101).get()
        until { a.errorShown }
        // Two silent retries happen before the error dialog appears.
        assertEquals(2, PlayerSession.retryCount) // two quiet retries before the dialog
        compose.onNodeWithTag("erro").assertExists()
        click("erro-tentar")
        assertFalse(a.errorShown)
        // A manual retry prepares the player again, so it leaves IDLE.
        assertTrue(a.player.playbackState != Player.STATE_IDLE)
        until { a.errorShown }
        click("erro-tentar")
        // After the second manual retry fails, the player offers the network test.
        until { a.netTestPrompt.value }
        click("erro-fechar")
        // Accepting asks for the network test, routes to settings and finishes the player.
        click("teste-rede-sim")
        assertTrue(NetTest.openRequested)
        assertEquals("settings", NavRequests.route)
        assertTrue(a.isFinishing)
    }

    @Test fun leavingStopsAndComingBackResumes() {
        var ran = 0
        val task = { ran++ }
        val controller = open(101)
        val a = controller.get()
        // The task sits in a process-wide list, so the finally block removes it whatever the
        // outcome.
        PendingActions.pendingTasks.add(task)
        try {
            until { a.player.playbackState == Player.STATE_READY }
            // Going to settings from the menu stops the player and leaves a ReturnAction for when
            // it comes back.
            click("btn-menu"); click("menu-config")
            assertEquals(Player.STATE_IDLE, a.player.playbackState)
            assertEquals("settings", NavRequests.route)
            assertTrue(ReturnAction.pending != null)
            controller.pause().stop()
            until { a.lifecycle.currentState == Lifecycle.State.CREATED }
            // Returning resumes playback, clears the ReturnAction and runs the pending task
            // exactly once.
            controller.restart().resume()
            until { a.player.playbackState == Player.STATE_READY && a.player.playWhenReady }
            assertNull(ReturnAction.pending)
            assertEquals(1, ran)
            // out of sight the player pauses, and plays again when back
            controller.pause().stop()
            until { a.lifecycle.currentState == Lifecycle.State.CREATED }
            // Once the activity is stopped the player does not play, and resume turns play back
            // on.
            assertFalse(a.player.playWhenReady)
            controller.restart().resume()
            assertTrue(a.player.playWhenReady)
        } finally {
            PendingActions.pendingTasks.remove(task)
        }
    }

    @Test fun messagesSnapshotAndTeardown() {
        val controller = open(101)
        val a = controller.get()
        until { a.player.playbackState == Player.STATE_READY }
        assertFalse(PlayerState.isLoading())
        assertEquals(Player.STATE_READY, PlayerSession.playbackState.value)
        MessageCenter.pendingMessage.value = "Olá"
        // A pending message is taken, set back to null, and shown in "mensagem".
        until { MessageCenter.pendingMessage.value == null }
        compose.onNodeWithTag("mensagem").assertTextContains("Olá")
        click("btn-menu"); click("menu-captura")
        // A screen capture saves one PNG under capturas and reports its name.
        until { (a.messageState.value as String?)?.startsWith("Imagem salva: captura_") == true }
        assertTrue(File(a.getExternalFilesDir(null), "capturas").list()!!.single().endsWith(".png"))
        // leaving the screen releases the player and ends the remote link
        var unregistered: Any? = null
        // This handle stores the listener passed to unregister, so teardown can be checked.
        RemoteState.host = object : ControllerHandle { override fun unregister(listener: Any?) { unregistered = listener } }
        RemoteState.hostListener = "ouvinte"
        RemoteState.listening = true
        // A fresh Job stands for the poll, so the test can see destroy cancel it and clear
        // pollJob.
        val poll = Job()
        RemoteJobs.pollJob = poll
        controller.pause().stop().destroy()
        // Destroy clears the shared player view and source URL.
        assertNull(PlayerSession.playerView)
        assertNull(PlayerSession.sourceUrl)
        assertTrue(poll.isCancelled)
        assertNull(RemoteJobs.pollJob)
        assertEquals("ouvinte", unregistered)
        assertFalse(RemoteState.listening)
    }

    @Test fun installsAnUpdateAndDeletesTheRecordingWatched() {
        // The update check reads the update URL set by useStubHosts and records a download URL.
        AppUpdater.check(MainScope())
        until { AppUpdater.downloadUrl != null }
        val a = open(101).get()
        click("atualizar")
        until { ShadowToast.getTextOfLatestToast() == "Instalando a atualização…" }
        // Installing opens exactly one PackageInstaller session.
        assertEquals(1, a.packageManager.packageInstaller.mySessions.size)
        // a recording in two parts, watched and then deleted
        val dir = ApplicationProvider.getApplicationContext<IptvApp>().cacheDir
        val parts = listOf(File(dir, "r1.ts"), File(dir, "r2.ts")).onEach { it.writeText("ts") }
        // A finished recording in two parts, with its first part as the path.
        IptvApp.recordings.schedule(Recording(streamId = 101, channelName = "Jornal 24h", icon = null, title = "Jornal da Manhã", startMs = 0,
            endMs = 1, status = RecStatus.DONE, path = parts[0].path, parts = parts.map { it.path }))
        val intent = Intent(ApplicationProvider.getApplicationContext(), PlayerActivity::class.java)
            .putExtra(PlayerActivity.EXTRA_URL, parts[0].path).putExtra(PlayerActivity.EXTRA_TITLE, "Jornal da Manhã")
            .putStringArrayListExtra(PlayerActivity.EXTRA_PARTS, ArrayList(parts.map { it.path }))
        val r = start(intent).get()
        // Deleting from the menu removes the store entry and both part files, shows a toast and
        // finishes the player.
        click("btn-menu"); click("menu-apagar"); click("apagar-sim")
        assertTrue(IptvApp.recordings.items.isEmpty())
        assertTrue(parts.none { it.exists() })
        assertEquals("Gravação apagada", ShadowToast.getTextOfLatestToast())
        assertTrue(r.isFinishing)
    }
}
