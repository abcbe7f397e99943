package app.settings.ui

import androidx.compose.ui.test.assertIsOff
import androidx.compose.ui.test.assertTextContains
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasTestTag
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextReplacement
import com.up10.iptv.IptvApp
import com.up10.iptv.MainActivity
import com.up10.iptv.pointAtStubs
import com.up10.iptv.data.AppUpdater
import com.up10.iptv.data.ExternalEpg
import com.up10.iptv.data.NetTest
import com.up10.iptv.data.Parental
import com.up10.iptv.data.RecentChannels
import com.up10.iptv.data.SettingsStore
import java.net.ServerSocket
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The settings list as MainActivity shows it (the server form is closed with Back first). */
@RunWith(RobolectricTestRunner::class)
class SettingsListTest {
    init { pointAtStubs() }

    @get:Rule val compose = createAndroidComposeRule<MainActivity>()

    private fun see(text: String, part: Boolean = false) =
        compose.onNodeWithTag("settings-list").performScrollToNode(hasText(text, substring = part))

    private fun open(text: String) {
        see(text)
        compose.onNodeWithText(text).performClick()
    }

    private fun toSettings() {
        compose.runOnUiThread { compose.activity.onBackPressedDispatcher.onBackPressed() }
        compose.onNodeWithText("Configurações").assertExists()
    }

    private fun result(text: String) {
        compose.waitUntil(20000) { compose.onAllNodes(hasTestTag("net-result")).fetchSemanticsNodes().isNotEmpty() }
        compose.onNodeWithTag("net-result").assertTextContains(text, substring = true)
    }

    @Test fun eachKindOfPreferenceIsChangedAndKept() {
        toSettings()
        val store = IptvApp.settings
        open("Player"); compose.onNodeWithText("Padrão do aparelho").performClick()
        open("Tempo guardado para pausar"); compose.onNodeWithText("20 minutos").performClick()
        open("Som na prévia do canal")
        open("Endereço extra do guia (opcional)")
        compose.onNode(hasSetTextAction()).performTextReplacement("http://127.0.0.1/g.xml")
        compose.onNodeWithText("OK").performClick()
        compose.onNodeWithText("http://127.0.0.1/g.xml").assertExists()
        // A new store reads what the rows wrote.
        val kept = SettingsStore(compose.activity)
        assertEquals(listOf("padrao", 20, false, "http://127.0.0.1/g.xml"),
            listOf(kept.playerMode, kept.pauseTvMin, kept.previewSound, kept.epgExtraUrl))
        // Clear empties the text setting.
        open("Endereço extra do guia (opcional)"); compose.onNodeWithText("Limpar").performClick()
        assertEquals("", store.epgExtraUrl)
    }

    @Test fun listenersWriteTheirOwnProperty() {
        val s = IptvApp.settings
        val strings = mapOf(0 to { s.trailerMode }, 2 to { s.qualityMode }, 3 to { s.castMode }, 4 to { s.liveFormat },
            5 to { s.buffer }, 6 to { s.resize }, 7 to { s.audioLang })
        strings.forEach { (id, read) -> PresetChangeListener(s, id)("x$id"); assertEquals("x$id", read()) }
        val settings = mapOf(9 to { s.epgSource }, 10 to { s.epgExtOffset }, 12 to { s.gamesUrl }, 23 to { s.subtitleLang },
            24 to { s.ccSize }, 25 to { s.ccColor }, 27 to { s.ccPos }, 28 to { s.aiSpeak }, 29 to { s.trailerQuality })
        settings.forEach { (id, read) -> SettingChangeListener(s, id)("y$id"); assertEquals("y$id", read()) }
        listOf(16 to { s.infoBarSeconds }, 18 to { s.infoBarOpacity }, 19 to { s.epgOffsetHours })
            .forEach { (id, read) -> SettingChangeListener(s, id)("-$id"); assertEquals(-id, read()) }
        listOf(8 to { s.groupChannels }, 14 to { s.pauseTv }, 17 to { s.backPrevChannel }, 20 to { s.hideAdult },
            21 to { s.kidsLock }, 22 to { s.hideLocked }, 26 to { s.ccBox })
            .forEach { (id, read) -> val b = !read(); SettingChangeListener(s, id)(b); assertEquals("$id", b, read()) }
    }

    @Test fun networkTestOpensWhenThePlayerAsksAndShowsItsProgressAndResult() {
        NetTest.openRequested = true
        toSettings()
        result("Download:")
        assertFalse(NetTest.openRequested)
        compose.onNodeWithText("Fechar").performClick()
        // A host that never answers holds the test at its first step; closing it fails the test.
        ServerSocket(0).use { hold ->
            IptvApp.settings.speedTestUrl = "http://127.0.0.1:${hold.localPort}/teste"
            open("Testar a rede")
            compose.onNodeWithTag("net-running").assertExists()
            compose.onNodeWithText("▶  Tempo de resposta").assertExists()
        }
        result("Falha no teste")
    }

    @Test fun cardsCallTheirServices() {
        toSettings()
        open("Verificar atualização agora")
        compose.waitUntil(5000) { AppUpdater.lastCheckMsg?.startsWith("Procurando") == false }
        compose.onNodeWithText(AppUpdater.lastCheckMsg!!).assertExists()
        open("Atualizar guia externo agora"); compose.waitUntil(5000) { !ExternalEpg.loading && ExternalEpg.status.isNotBlank() }
        see(ExternalEpg.status)
        open("DNS seguro"); compose.onNodeWithText("DNS seguro").assertIsOff()
        assertFalse(IptvApp.settings.dnsSeguro)
        RecentChannels.INSTANCE.add(7)
        see("(1 canais)", part = true)
        open("Limpar canais assistidos recentemente")
        compose.onNodeWithText("(0 canais)", substring = true).assertExists()
        see("Memória em uso", part = true)
        see("Versão 3.41.1")
        see("Aperte Voltar para sair das configurações")
    }

    @Test fun parentalRowsShowWhenParentalIsOnAndLockAgain() {
        IptvApp.settings.parentalOn = true
        Parental.unlocked = true
        IptvApp.settings.lockedCategories = setOf("live:12")
        toSettings()
        open("Bloquear novamente agora")
        assertFalse(Parental.unlocked)
        open("12")
        assertEquals(emptySet<String>(), IptvApp.settings.lockedCategories)
        compose.onNodeWithText("Nenhuma categoria bloqueada.").assertExists()
    }
}
