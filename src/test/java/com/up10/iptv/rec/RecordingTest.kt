/*
 * Runs the recording path end to end under Robolectric: RecordingService is started against a
 * StubServer stream, the test waits for the bytes to reach disk, and the outcome is read back from
 * the shared recordings store. Every recording test first queues the start Intent through
 * RecordingService.start, then builds the service from that Intent, so the service receives
 * exactly what the app produced. Other tests cover how StorageUtils picks a target from the
 * recTarget setting, and how ClientRegistry relays a shared stream. The store and settings live
 * for the whole process, so tests delete their recordings and reset recTarget.
 */
package com.up10.iptv.rec

import android.os.Environment
import app.ponte.ClientRegistry
import app.recording.FolderTarget
import app.recording.StorageUtils
import app.recording.TreeTarget
import com.up10.iptv.IptvApp
import java.io.File
import java.net.URL
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowStatFs
import services.AppServices
import stubs.StreamStub
import stubs.StubServer

@RunWith(RobolectricTestRunner::class)
class RecordingTest {
    /**
     * The application is cast to IptvApp so the service and the storage calls get the real
     * application class.
     */
    private val app = RuntimeEnvironment.getApplication() as IptvApp
    /**
     * One store for the whole process; tests delete what they create so later tests do not find
     * it.
     */
    private val store = AppServices.recordings()

    @Before fun onTheDevice() {
        // The storage test sets recTarget to a drive, so it is cleared here before every test.
        AppServices.settings().recTarget = ""
    }

    /** Starts recording channel [channel] of the stand-in for [seconds], the way the app starts the service. */
    private fun start(channel: String, seconds: Int): Recording {
        val now = System.currentTimeMillis()
        // With seconds = 60 the end is now + 60 000 ms; the 1000L keeps the product in Long.
        val rec = Recording(streamId = 7, channelName = "Canal $channel", icon = null, title = "Jogo", startMs = now, endMs = now + seconds * 1000L)
        RecordingService.start(app, rec, StubServer.start() + "/stream/$channel.ts")
        // Robolectric only records started services, so the queued Intent is taken back and the
        // service is created and given one start command by hand.
        Robolectric.buildService(RecordingService::class.java, shadowOf(app).nextStartedService).create().startCommand(0, 1)
        return rec
    }

    @Test fun androidsSixHourLimitEndsTheRecordingWithItsMessage() {
        val now = System.currentTimeMillis()
        val rec = Recording(streamId = 8, channelName = "Canal 8", icon = null, title = "Filme", startMs = now, endMs = now + 60_000L)
        RecordingService.start(app, rec, StubServer.start() + "/stream/8.ts")
        val service = Robolectric.buildService(RecordingService::class.java, shadowOf(app).nextStartedService).create().startCommand(0, 1).get()
        // Waiting until the whole stream is on disk makes the final size predictable when the
        // timeout arrives.
        awaitStream(8)
        // Simulates the system's foreground-service time limit; the recording must end as DONE,
        // with the bytes already written, not as FAILED.
        service.onTimeout(1, android.content.pm.ServiceInfo.FOREGROUND_SERVICE_TYPE_DATA_SYNC)
        val ended = outcome(rec)
        assertEquals(RecStatus.DONE, ended.status)
        assertEquals("Limite de 6 horas de gravação do Android", ended.error)
        assertEquals(StreamStub.bytes(8).size.toLong(), ended.sizeBytes)
        // Keeps the shared store empty for the next test.
        store.delete(ended.id)
    }

    private fun <T : Any> await(what: () -> T?): T {
        // Polls up to 200 times at 50 ms, about ten seconds, and returns the first non-null value;
        // the return leaves await itself because repeat is inline.
        repeat(200) { what()?.let { return it }; Thread.sleep(50) }
        throw AssertionError("timed out")
    }

    /** Waits until the channel's whole stream is in the recordings folder. */
    private fun awaitStream(channel: Int) = await {
        // Sums every file under gravacoes, falling back to filesDir when there is no external dir;
        // takeIf gives null until the total reaches the stream's size, so await keeps polling.
        File(app.getExternalFilesDir(null) ?: app.filesDir, "gravacoes").walk().filter { it.isFile }
            .sumOf { it.length() }.takeIf { it >= StreamStub.bytes(channel).size }
    }

    /**
     * Only the end states DONE and FAILED count, so a recording still running keeps the wait
     * going.
     */
    private fun outcome(rec: Recording) = await { store.find(rec.id)?.takeIf { it.status == RecStatus.DONE || it.status == RecStatus.FAILED } }

    @Test fun recordsAChannelForAShortTimeInPartsAndDeletesThem() {
        // A small part limit makes the stream split into at least two files.
        RecordingService.partBytes = 100_000
        val rec = start("7", 60)
        awaitStream(7)
        // Moving endMs to now lets the service see that its end time has passed.
        store.update(rec.id) { it.copy(endMs = System.currentTimeMillis()) } // its end time comes
        val done = outcome(rec)
        assertEquals(RecStatus.DONE, done.status)
        val parts = done.allParts
        assertTrue(parts.size >= 2)
        assertEquals(parts.size, done.partCount)
        // The first part carries the plain output name; later parts get a _parteN.ts suffix.
        assertTrue(parts[0].endsWith("/gravacoes/" + done.outputName) && parts[1].endsWith("_parte2.ts"))
        // Joined in order, the parts must equal the stream byte for byte, so no bytes are lost or
        // repeated where one part ends and the next begins.
        assertArrayEquals(StreamStub.bytes(7), parts.map { File(it).readBytes() }.reduce { a, b -> a + b })
        assertEquals(StreamStub.bytes(7).size.toLong(), done.sizeBytes)
        store.delete(done.id)
        assertNull(store.find(done.id))
        // Deleting the recording also removes its part files.
        assertTrue(parts.none { File(it).exists() })
    }

    @Test fun anErrorPageFailsTheRecordingAndStopKeepsWhatWasWritten() {
        // The "nope" channel gets an HTTP 404 page, and the failure message quotes its status and
        // text. No parts are kept.
        val failed = outcome(start("nope", 30))
        assertEquals(RecStatus.FAILED, failed.status)
        assertEquals("O servidor mandou uma página de erro em vez do vídeo: HTTP 404 · Canal não encontrado", failed.error)
        assertTrue(failed.allParts.isEmpty())

        val rec = start("5", 60)
        awaitStream(5)
        // Stopping early still ends as DONE, with everything written so far.
        store.stop(rec.id)
        val stopped = outcome(rec)
        assertEquals(RecStatus.DONE, stopped.status)
        assertEquals(StreamStub.bytes(5).size.toLong(), stopped.sizeBytes)
    }

    @Test fun theTargetComesFromSettingsAndAnUnusableDriveFallsBackToTheDevice() {
        val settings = AppServices.settings()
        // A saf: value gives a TreeTarget labelled with the tree's folder name.
        settings.recTarget = "saf:content://com.android.externalstorage.documents/tree/ABCD-1234%3AGravacoes"
        assertTrue(StorageUtils.getTarget() is TreeTarget)
        assertEquals("Pen drive: Gravacoes", StorageUtils.getTargetLabel())
        assertFalse(StorageUtils.isWritable(StorageUtils.getTarget())) // no write grant kept for it

        val drive = File(app.cacheDir, "pendrive").apply { mkdirs() }
        // A dir: value gives a FolderTarget on that path.
        settings.recTarget = "dir:$drive"
        val target = StorageUtils.getTarget() as FolderTarget
        // A read-only drive counts as external but not present, so openSink falls back to the
        // app's gravacoes folder.
        ShadowEnvironment.setExternalStorageState(drive, Environment.MEDIA_MOUNTED_READ_ONLY)
        val status = StorageUtils.getStorageStatus()
        assertTrue(status.isExternal && !status.isPresent)
        val sink = StorageUtils.openSink("jogo", 3, target).apply { out.close() }
        assertFalse(sink.onUsbDrive)
        assertTrue(sink.path.endsWith("/gravacoes/jogo_parte3.ts") && !StorageUtils.isOutsideFolder(sink.path))

        ShadowEnvironment.setExternalStorageState(drive, Environment.MEDIA_MOUNTED)
        // The drive is set to 1000 blocks with none free; at 4096 bytes a block that makes
        // totalBytes 4 096 000.
        ShadowStatFs.registerStats(drive, 1000, 0, 0) // a full drive
        val full = StorageUtils.getStorageStatus()
        assertTrue(full.isPresent)
        assertEquals(0L, full.freeBytes)
        assertEquals(4096_000L, full.totalBytes)
        // A mounted drive is used even when full. Part 1 has no suffix, so it is jogo.ts at the
        // drive root, outside the app folder.
        val onDrive = StorageUtils.openSink("jogo", 1, target).apply { out.close() }
        assertTrue(onDrive.onUsbDrive && onDrive.path == File(drive, "jogo.ts").absolutePath && StorageUtils.isOutsideFolder(onDrive.path))
    }

    @Test fun theBridgeRelaysTheSharedStreamToAClient() {
        val address = ClientRegistry.share(StubServer.start() + "/stream/3.ts", "Canal 3")
        // The relay address gives only the port; the body is fetched from /stream.ts on loopback.
        val body = URL("http://127.0.0.1:${URL(address).port}/stream.ts").readBytes()
        assertArrayEquals(StreamStub.bytes(3), body)
        assertTrue(ClientRegistry.current!!.lastAccess > 0)
        // takeIf turns false into null, so this waits until the client list is empty after the
        // download.
        await { ClientRegistry.clients.isEmpty().takeIf { it } }
        ClientRegistry.stop()
    }
}
