/*
 * Exercises app services against stub hosts: the speed test and its progress sampling, the
 * external guide, the update check, the crash report, settings written by name, and the library's
 * favourites and continue list. Background work is awaited with waitFor, which runs the main
 * looper until a condition holds.
 */
package com.up10.iptv.data

import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import com.up10.iptv.IptvApp
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import kotlin.jvm.internal.Ref

@RunWith(RobolectricTestRunner::class)
class ServicesTest {
    private val app = ApplicationProvider.getApplicationContext<IptvApp>()

    /**
     * Polls for up to 20 seconds and idles the main looper each round so that posted work runs. On
     * timeout it returns quietly and leaves the next assertion to fail.
     */
    private fun waitFor(what: () -> Boolean) {
        val end = System.currentTimeMillis() + 20_000
        while (!what() && System.currentTimeMillis() < end) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(20) }
    }

    @Test fun theSpeedTestMeasuresTheStandIn() {
        useStubHosts()
        val text = runBlocking { NetTest.run() }
        // A finished run leaves step at 3.
        assertEquals(3, NetTest.step)
        assertTrue(text, Regex("Resposta: \\d+ ms · \\d+ ms · \\d+ ms\nDownload: [\\d.,]+ Mbps\nEstabilidade: .+").matches(text))
        // With a URL that fails, the run returns a failure text instead of throwing.
        IptvApp.settings.speedTestUrl = "http://127.0.0.1:9/none"
        assertTrue(runBlocking { NetTest.run() }.startsWith("Falha no teste"))
    }

    @Test fun progressReadingsAreTakenEveryQuarterSecond() {
        val last = Ref.LongRef(); val lastMs = Ref.LongRef(); val samples = ArrayList<Any?>()
        // The 100 ms call is too early and leaves the refs unchanged. So the 500 ms call counts 1
        // 000 000 bytes in 500 ms, 16.0 Mbps, and the next one counts 1 000 000 bytes in 1 000 ms,
        // 8.0.
        NetTest.onProgress(last, samples, lastMs, 100_000L, 100L) // too soon: no reading
        NetTest.onProgress(last, samples, lastMs, 1_000_000L, 500L)
        NetTest.onProgress(last, samples, lastMs, 2_000_000L, 1_500L)
        assertEquals(listOf(16.0, 8.0), samples)
        // live holds the latest reading.
        assertEquals(8.0, NetTest.live, 0.0)
    }

    @Test fun theExternalGuideLoadsTheStandInGuide() {
        useStubHosts()
        // Guide times shift by the offset setting, here minus three hours, so the first programme
        // starts at UTC midnight less three hours.
        IptvApp.settings.epgExtOffset = "-3"
        ExternalEpg.refreshNow()
        waitFor { !ExternalEpg.loading }
        assertEquals("2 canais com guia · 48 programas", ExternalEpg.status)
        val day0 = System.currentTimeMillis() / 86_400_000L * 86_400_000L
        // Channel lookup ignores case, as the later call with tv globo shows.
        val globo = ExternalEpg.programs("TV GLOBO")
        assertEquals(listOf("Jornal da Manhã", "Novela", "Futebol"), globo.take(3).map { it.title })
        assertEquals(day0 - 3 * 3_600_000L, globo[0].startMs)
        IptvApp.settings.epgGuides = "http://127.0.0.1:9/guia.xml"
        // A failed download sets the failure status but keeps the programmes of the last good
        // guide.
        ExternalEpg.refreshNow()
        waitFor { !ExternalEpg.loading }
        assertEquals("Falha ao baixar o guia externo", ExternalEpg.status)
        assertEquals(24, ExternalEpg.programs("tv globo").size) // the last good guide stays
    }

    @Test fun theUpdateCheckTellsOfANewVersion() {
        useStubHosts()
        // An Unconfined scope runs the check on the calling thread until it first suspends.
        val scope = CoroutineScope(Dispatchers.Unconfined)
        AppUpdater.check(scope)
        // Waits until the message is no longer the searching one.
        waitFor { AppUpdater.lastCheckMsg?.startsWith("Procurando") == false }
        assertEquals("Nova versão 1.1 disponível", AppUpdater.lastCheckMsg)
        // An update URL that cannot be reached gives the no-connection message.
        IptvApp.settings.updateUrl = "http://127.0.0.1:9/versao.json"
        AppUpdater.check(scope)
        waitFor { AppUpdater.lastCheckMsg?.startsWith("Procurando") == false }
        assertEquals("Não foi possível verificar: sem conexão com o servidor", AppUpdater.lastCheckMsg)
    }

    @Test fun theLastCrashIsKeptForSupport() {
        assertNull(CrashReporter.lastForSupport(app))
        // Calls the installed default handler directly, as an uncaught crash would, so that it
        // stores a report.
        Thread.getDefaultUncaughtExceptionHandler()!!.uncaughtException(Thread.currentThread(), IllegalStateException("boom"))
        val report = CrashReporter.lastForSupport(app)!!
        assertTrue(report, report.contains("java.lang.IllegalStateException: boom") && report.startsWith("Aparelho: "))
    }

    @Test fun settingsAreWrittenByNameAndRead() {
        val s = IptvApp.settings
        // SettingsSetter writes a setting chosen by its name.
        SettingsSetter(s, "pauseTvMin", 1).invoke(20)
        assertEquals(20, s.pauseTvMin)
        // update trims the text and parses it to the setting's type. A non-number for a number
        // setting is ignored, and so is an unknown name.
        SettingsStore.update(s, "pauseTvMin", " 15")
        SettingsStore.update(s, "pauseTvMin", "muitos") // not a number: kept
        SettingsStore.update(s, "ccBox", "false")
        SettingsStore.update(s, "noSuchSetting", "x")
        // handleValue takes a name=value pair.
        SettingsStore.handleValue(s, "buffer=alto")
        assertEquals(listOf<Any>(15, false, "alto"), listOf(s.pauseTvMin, s.ccBox, s.buffer))
        // ActionRunner on ccBox returns false, the value set just before.
        assertEquals(false, ActionRunner(0, s, "ccBox", true).invoke())
    }

    @Test fun favouritesToggleAndContinueEntriesClear() {
        val lib = services.AppServices.library()
        // toggleFav returns true when it adds the key and false when it removes it.
        assertTrue(lib.toggleFav("live:42"))
        assertEquals(false, lib.toggleFav("live:42"))
        lib.continueList.add(WatchEntry("movie:1", "movie", "1", "mp4", "Filme", null))
        // clearContinue removes the entry by its key, so both the continue list and the favourites
        // end empty.
        lib.clearContinue("movie:1")
        assertTrue(lib.continueList.isEmpty() && lib.favs.value.isEmpty())
    }
}
