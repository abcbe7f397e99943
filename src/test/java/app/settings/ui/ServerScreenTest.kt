/*
 * Drives MainActivity's server form and the settings header through Compose test tags, and checks
 * each message on screen against the state of IptvApp.repository. The form works in two modes,
 * Xtream and M3U. In both, "srv-testar" only connects, while "srv-salvar" connects and then keeps
 * the server or list, so saved entries can later be picked, re-tested or removed. pointAtStubs
 * runs in the constructor, which is before the rule launches the activity for each test.
 */
package app.settings.ui

import android.content.pm.PackageManager
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.assert
import androidx.compose.ui.test.assertTextContains
import androidx.compose.ui.test.performKeyInput
import androidx.compose.ui.test.pressKey
import androidx.compose.ui.test.requestFocus
import androidx.compose.ui.test.hasTestTag
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextReplacement
import com.up10.iptv.IptvApp
import com.up10.iptv.MainActivity
import com.up10.iptv.pointAtStubs
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.StubServer

/** The server form and the saved servers and lists, run from MainActivity against the panel stand-in. */
@RunWith(RobolectricTestRunner::class)
class ServerScreenTest {
    init { pointAtStubs() }

    @get:Rule val compose = createAndroidComposeRule<MainActivity>()

    /**
     * A getter, so IptvApp.repository is read again on every use and not captured once when the
     * test class is built.
     */
    private val repo get() = IptvApp.repository
    private val base = StubServer.baseUrl
    /**
     * Carries the same demo/1234 account as the login; the tests expect this list to load 5
     * channels.
     */
    private val list = "$base/get.php?username=demo&password=1234"

    /**
     * performTextReplacement replaces the whole field, so passing an empty string clears it.
     */
    private fun type(tag: String, text: String) = compose.onNodeWithTag(tag).performTextReplacement(text)
    private fun click(tag: String) = compose.onNodeWithTag(tag).performClick()
    /**
     * Polls for up to 8000 ms because the repository answers off the UI thread; it matches by tag
     * plus substring and throws when the time runs out.
     */
    private fun shows(tag: String, text: String) =
        compose.waitUntil(8000) { compose.onAllNodes(hasTestTag(tag) and hasText(text, substring = true)).fetchSemanticsNodes().isNotEmpty() }

    /** Saves the stand-in's server and a list (the list in use), then opens the form from the settings. */
    private fun savedServerAndList(openForm: Boolean) {
        // Sets up the saved entries through the repository rather than the form; getOrThrow makes
        // a failed login or list load fail the test right here.
        runBlocking { repo.login(base, "demo", "1234").getOrThrow(); repo.loadM3u(list, "Minha lista", "").getOrThrow() }
        // Back closes the form MainActivity opens on, which leaves the settings list showing;
        // "abrir-servidores" then opens the form again.
        compose.runOnUiThread { compose.activity.onBackPressedDispatcher.onBackPressed() }
        if (openForm) click("abrir-servidores")
    }

    @Test fun xtreamServerIsTestedSavedAndConnected() {
        type("srv-url", base); type("srv-user", "demo"); type("srv-pass", "1234")
        click("srv-testar")
        shows("srv-msg", "Conectado · conta Active")
        assertTrue(repo.savedServers.isEmpty()) // a test saves nothing
        click("srv-salvar")
        shows("srv-msg", "Conectado · conta Active")
        // After saving, the saved entry shows the account's user name.
        compose.onNodeWithText("Usuário: demo").assertExists()
        assertEquals(listOf(base), repo.savedServers)
        assertEquals("demo", repo.credentials?.username)
    }

    @Test fun formRefusesWhatItCannotUse() {
        click("srv-salvar"); shows("srv-msg", "Informe a URL do servidor")
        click("srv-testar"); shows("srv-msg", "Informe a URL do servidor")
        type("srv-url", base); type("srv-user", "demo")
        click("srv-salvar"); shows("srv-msg", "Informe o usuário E a senha (ou deixe os dois em branco)")
        // With both fields empty, Save asks for a user and a password, unlike the half-filled case
        // just before.
        type("srv-user", ""); click("srv-salvar"); shows("srv-msg", "Informe o usuário e a senha")
        type("srv-user", "demo"); type("srv-pass", "errada")
        click("srv-testar"); shows("srv-msg", "Usuário ou senha incorretos")
        // A wrong password is refused on Save as well as on Test, so nothing is kept.
        click("srv-salvar"); shows("srv-msg", "Usuário ou senha incorretos")
        assertTrue(repo.savedServers.isEmpty())
        // M3U mode (switching clears the message): the link must be a web address; a good one is loaded and kept.
        click("srv-modo-m3u")
        compose.onNodeWithTag("srv-msg").assertDoesNotExist()
        // A non-http link is refused before anything is fetched.
        type("srv-m3u", "ftp://lista"); click("srv-salvar"); shows("srv-msg", "Informe o link da lista M3U (começa com http)")
        type("srv-m3u", list); type("srv-m3u-nome", "Minha lista")
        click("srv-salvar"); shows("srv-msg", "Lista carregada: 5 canais")
        assertTrue(repo.isCurrentM3u(list))
        // The label shows the list's address without its query string.
        compose.onNodeWithText("Lista M3U · $base/get.php").assertExists()
    }

    @OptIn(ExperimentalTestApi::class)
    @Test fun onATvAFieldOpensForTypingWithOk() {
        // Recreating the activity makes it read the TV feature again, now reported as present.
        shadowOf(compose.activity.packageManager).setSystemFeature(PackageManager.FEATURE_LEANBACK, true)
        compose.activityRule.scenario.recreate()
        compose.onNodeWithText("Para digitar, aperte OK no campo.").assertExists()
        val url = compose.onNodeWithTag("srv-url")
        // On a TV a field stays read-only until it is focused and OK (DirectionCenter) is pressed.
        url.assert(SemanticsMatcher.expectValue(SemanticsProperties.IsEditable, false))
        url.requestFocus().performKeyInput { pressKey(Key.DirectionCenter) }
        url.assert(SemanticsMatcher.expectValue(SemanticsProperties.IsEditable, true))
    }

    @Test fun savedEntriesAreChosenTestedAndRemoved() {
        savedServerAndList(openForm = true)
        click("srv-modo-xtream")
        type("srv-url", base) // the saved account is filled in
        compose.onNodeWithTag("srv-user").assertTextContains("demo")
        // Picking a saved account connects with it, which also takes the repository out of M3U
        // mode.
        compose.onNodeWithText("Usuário: demo").performClick()
        shows("srv-msg", "Conectado · conta Active")
        assertEquals(base, repo.getBaseUrl())
        assertTrue(!repo.isM3u)
        click("srv-modo-m3u")
        compose.onNodeWithText("Minha lista").performClick()
        // A saved list that is picked reports "Lista OK", not the "Lista carregada" shown for a
        // new load.
        shows("srv-msg", "Lista OK: 5 canais")
        assertTrue(repo.isCurrentM3u(list))
        // Remove buttons are found by a content description built from the server URL or the
        // list's name.
        compose.onNodeWithContentDescription("Remover $base").performClick()
        compose.onNodeWithContentDescription("Remover Minha lista").performClick()
        compose.onNodeWithText("Nenhum servidor salvo ainda.").assertExists()
        assertTrue(repo.savedServers.isEmpty() && repo.savedM3us.isEmpty())
    }

    /**
     * The settings header connects or opens saved entries directly and reports under "conta-msg"
     * without opening the form.
     */
    @Test fun settingsHeaderConnectsASavedServerAndOpensASavedList() {
        savedServerAndList(openForm = false)
        compose.onNodeWithText(base).performClick()
        shows("conta-msg", "Conectado · conta Active")
        assertTrue(!repo.isM3u)
        compose.onNodeWithText("Minha lista").performClick()
        shows("conta-msg", "Lista carregada: 5 canais")
        assertTrue(repo.isCurrentM3u(list))
    }
}
