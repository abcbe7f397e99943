package app.iptv.ui

import androidx.compose.ui.test.assertTextContains
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import app.ui.browse.waitFor
import com.up10.iptv.IptvApp
import com.up10.iptv.MainActivity
import com.up10.iptv.pointAtStubs
import navigation.NavRequests
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The IPTV sign-in screen as MainActivity shows it (route "iptv"), with no account saved yet. */
@RunWith(RobolectricTestRunner::class)
class IptvScreenTest {
    private val base = pointAtStubs()
    @get:Rule val rule = createAndroidComposeRule<MainActivity>()

    private fun field(tag: String) = rule.onNodeWithTag(tag)

    private fun open() {
        NavRequests.open("iptv")
        rule.waitForIdle()
    }

    @Test fun signInConnectsTheAccountAndOpensTheHome() {
        open()
        field("iptv-url").performTextInput(base)
        field("iptv-user").performTextInput("demo")
        field("iptv-pass").performTextInput("1234")
        field("iptv-entrar").performClick()
        rule.waitFor { NavRequests.route == "home" }
        assertEquals("demo", IptvApp.repository.credentials?.username)
        rule.waitFor { rule.onAllNodesWithText("📡 Canais").fetchSemanticsNodes().isNotEmpty() }
    }

    @Test fun wrongPasswordShowsTheErrorAndAllowsAnotherTry() {
        open()
        field("iptv-url").performTextInput(base)
        field("iptv-user").performTextInput("demo")
        field("iptv-pass").performTextInput("errada")
        field("iptv-entrar").performClick()
        rule.waitFor { rule.onAllNodesWithText("Usuário ou senha incorretos").fetchSemanticsNodes().isNotEmpty() }
        field("iptv-entrar").assertTextContains("Entrar")
        field("iptv-user").performTextReplacement("")
        field("iptv-entrar").performClick()
        rule.onNodeWithText("Informe o usuário E a senha (ou deixe os dois em branco)").assertExists()
        assertEquals("iptv", NavRequests.route)
    }

    @Test fun pastedLinkFillsServerUserAndPassword() {
        open()
        field("iptv-url").performTextInput(" $base/get.php?username=demo&password=1234 ")
        field("iptv-url").assertTextContains(base)
        field("iptv-user").assertTextContains("demo")
        field("iptv-msg").assertTextContains("Link colado: servidor, usuário e senha preenchidos.")
        // A link with a user but no password keeps the fields and says so.
        field("iptv-url").performTextReplacement("$base/get.php?username=outro")
        field("iptv-msg").assertTextContains("Link colado: só o servidor foi mantido.")
        field("iptv-user").assertTextContains("demo")
    }
}
