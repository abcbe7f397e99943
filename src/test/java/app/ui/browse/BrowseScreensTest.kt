/*
 * Drives MainActivity under Robolectric after signing in to the stub panel, so every test starts
 * on the home route. It checks the browse screens by test tags and visible text. Tests move around
 * either through the UI, with clicks and key presses, or directly through NavRequests on the UI
 * thread. Each step that depends on loading waits in waitFor, which pumps the main looper until a
 * condition holds or eight seconds pass. The helpers return booleans instead of asserting, so
 * waitFor can poll them.
 */
package app.ui.browse

import android.app.Application
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.assertIsFocused
import androidx.compose.ui.test.assertTextContains
import androidx.compose.ui.test.hasTestTag
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performKeyInput
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.pressKey
import androidx.compose.ui.test.requestFocus
import androidx.test.core.app.ApplicationProvider
import com.up10.iptv.IptvApp
import com.up10.iptv.MainActivity
import com.up10.iptv.data.Parental
import com.up10.iptv.pointAtStubs
import kotlinx.coroutines.runBlocking
import navigation.NavRequests
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import services.AppServices
import com.up10.iptv.ui.player.PlayerActivity

/** The browse screens from MainActivity, with the panel stand-in's account signed in: the app opens on the home. */
@OptIn(ExperimentalTestApi::class)
@RunWith(RobolectricTestRunner::class)
class BrowseScreensTest {
    /**
     * Init blocks run in declaration order before the rule property is built, so the activity
     * starts with a signed-in account. getOrThrow makes a refused login fail the test while it is
     * being constructed.
     */
    init {
        val base = pointAtStubs()
        runBlocking { IptvApp.repository.login(base, "demo", "1234").getOrThrow() }
        // Marks one film and one channel as favourites by key, so the favourites screen has
        // content of both kinds.
        AppServices.library().toggleFav("movie:201")
        AppServices.library().toggleFav("live:103")
    }

    @get:Rule val rule = createAndroidComposeRule<MainActivity>()

    /**
     * The unmerged tree is searched because tagged children inside a clickable card are merged
     * into it in the default tree. fetchSemanticsNodes returns an empty list instead of throwing,
     * so the check can be polled.
     */
    private fun exists(tag: String) = rule.onAllNodes(hasTestTag(tag), useUnmergedTree = true).fetchSemanticsNodes().isNotEmpty()
    /**
     * Searches the merged tree, where a card's visible labels end up, for an exact text match.
     */
    private fun shown(text: String) = rule.onAllNodes(hasText(text)).fetchSemanticsNodes().isNotEmpty()
    /**
     * Turns the focus assertion into a boolean so waitFor can retry it while focus settles after a
     * key press.
     */
    private fun focused(tag: String) = runCatching { rule.onNodeWithTag(tag, useUnmergedTree = true).assertIsFocused() }.isSuccess
    @Test fun homeShowsFilmsAndChannelsWithTheProgrammeAndAChannelOpensThePlayer() {
        assertEquals("home", NavRequests.route)
        // Waiting for both a channel card and a programme title makes sure the channels and their
        // guide have loaded before the rest is checked.
        rule.waitFor { exists("canal:Jornal 24h") && shown("Jornal da Manhã") }
        rule.onNodeWithText("🎬 Filmes").assertExists()
        rule.onNodeWithText("📡 Canais").assertExists()
        // No cartoon series in the panel: the section and its header are left out.
        assertFalse(shown("📺 Desenhos"))
        rule.onNodeWithTag("card:A Fuga", useUnmergedTree = true).assertExists()
        // The click goes through the semantics action, which does not need the card to be scrolled
        // into view.
        rule.onNodeWithTag("canal:Jornal 24h", useUnmergedTree = true).performSemanticsAction(SemanticsActions.OnClick)
        // Robolectric records activity starts made on the application context, and
        // nextStartedActivity takes the next recorded one, here the player launch.
        val started = shadowOf(ApplicationProvider.getApplicationContext<Application>()).nextStartedActivity
        assertEquals(PlayerActivity::class.java.name, started.component?.className)
        // The player gets the tapped channel's id and the ids of the whole row in display order,
        // which is why 101 sits second in the list.
        assertEquals(101, started.getIntExtra("stream_id", 0))
        assertEquals(listOf(102, 101, 103, 104, 105), started.getIntArrayExtra("stream_ids")!!.toList())
    }

    @Test fun arrowKeysMoveInsideTheCatalogueGridAndFocusComesBackToTheShortcut() {
        rule.waitFor { exists("secao:Canais") }
        rule.onNodeWithTag("secao:Canais").requestFocus()
        // Moving right from Canais puts the focus on Filmes, which becomes the shortcut the home
        // should restore at the end.
        rule.onNodeWithTag("secao:Canais").performKeyInput { pressKey(Key.DirectionRight) }
        rule.waitFor { focused("secao:Filmes") }
        // The semantics click opens the channel catalogue without moving focus, so Filmes stays
        // the home's last focused shortcut.
        rule.onNodeWithTag("secao:Canais").performSemanticsAction(SemanticsActions.OnClick)
        rule.waitFor { exists("canal:Canal Avulso") }
        // Two columns here: Jornal 24h | Esporte Ação / Desenhos Kids | Canal Noturno / Canal Avulso, sorted by name.
        val cell = { name: String -> "canal:$name" }
        rule.onNodeWithTag(cell("Esporte Ação"), useUnmergedTree = true).requestFocus()
        // Each key press is followed by a wait for the expected cell, so a move that lands
        // elsewhere times out in waitFor instead of passing unnoticed.
        rule.onNodeWithTag(cell("Esporte Ação"), useUnmergedTree = true).performKeyInput { pressKey(Key.DirectionDown) }
        rule.waitFor { focused(cell("Desenhos Kids")) }
        rule.onNodeWithTag(cell("Desenhos Kids"), useUnmergedTree = true).performKeyInput { pressKey(Key.DirectionRight) }
        rule.waitFor { focused(cell("Canal Noturno")) }
        rule.onNodeWithTag(cell("Canal Noturno"), useUnmergedTree = true).performKeyInput { pressKey(Key.DirectionUp) }
        rule.waitFor { focused(cell("Jornal 24h")) }
        // Back on the home, the shortcut focused last has the focus again.
        rule.runOnUiThread { NavRequests.back() }
        rule.waitFor { focused("secao:Filmes") }
    }

    @Test fun seriesFromTheCatalogueShowsItsSeasonChipsAndEpisodes() {
        // Opens the series catalogue by route, skipping the home.
        rule.runOnUiThread { NavRequests.open("catalog/series") }
        rule.waitFor { exists("card:Cidade Alta") }
        rule.onNodeWithTag("card:Cidade Alta", useUnmergedTree = true).performSemanticsAction(SemanticsActions.OnClick)
        // The episodio:1 row appearing means the episode list of the selected season has loaded.
        rule.waitFor { exists("episodio:1") }
        // The detail route carries the series id that was tapped.
        assertEquals("series/301", NavRequests.route)
        rule.onNodeWithTag("chip:Temporada 1", useUnmergedTree = true).assertExists()
        rule.onNodeWithText("2. Raízes").assertExists()
    }

    @Test fun favouritesGridGroupsFilmsAndChannels() {
        rule.runOnUiThread { NavRequests.open("favorites") }
        rule.waitFor { exists("card:O Resgate") }
        rule.onNodeWithText("🎬 Filmes favoritos").assertExists()
        rule.onNodeWithText("📺 Canais favoritos").assertExists()
        rule.onNodeWithTag("canal:Desenhos Kids", useUnmergedTree = true).assertExists()
        // A Fuga is in the catalogue, since the home test finds its card, but it was never made a
        // favourite, so its absence shows the grid lists only favourites.
        assertFalse(exists("card:A Fuga"))
    }

    @Test fun parentalBlockSetsThePinLocksACategoryAndListsTheLocks() {
        rule.runOnUiThread { NavRequests.open("parental") }
        rule.waitFor { exists("parental-switch") }
        // With no PIN set, this first tap does not enable the block and shows a prompt to set a
        // PIN instead.
        rule.onNodeWithTag("parental-switch").performClick()
        rule.onNodeWithText("Controle parental — defina um PIN primeiro").assertExists()
        rule.onNodeWithTag("pin-novo").performTextInput("4321")
        rule.onNodeWithTag("pin-novo-ok").performClick()
        // With the PIN saved, the same switch now turns the block on.
        rule.onNodeWithTag("parental-switch").performClick()
        val list = rule.onNodeWithTag("parental")
        // Keeps scrolling the parental list until the tagged row exists, because
        // performScrollToNode throws while the node is absent and rows appear only as categories
        // load.
        val show = { tag: String -> rule.waitFor { runCatching { list.performScrollToNode(hasTestTag(tag)) }.isSuccess } }
        show("cat:Adultos XXX")
        // Checks both stored effects: the setting is on and the typed PIN verifies.
        assertTrue(IptvApp.settings.parentalOn && Parental.verify("4321"))
        rule.onNodeWithTag("cat:Adultos XXX").performSemanticsAction(SemanticsActions.OnClick)
        // The lock on live category 4 is checked right after the tap, with no wait.
        assertTrue(Parental.isLocked("live", "4"))
        show("tipo:Filmes")
        // Switching the type tab to Filmes lists film categories, which the film category row
        // below confirms.
        rule.onNodeWithTag("tipo:Filmes").performSemanticsAction(SemanticsActions.OnClick)
        show("cat:Filmes de Ação")
        // The locked category is listed (kind 1) and a tap unlocks it; then it shows as freed (kind 0).
        show("row:live:4")
        rule.onNodeWithText("Canais · Adultos XXX").assertExists()
        rule.onNodeWithTag("row:live:4").performSemanticsAction(SemanticsActions.OnClick)
        // Unlocking is awaited, unlike the lock above.
        rule.waitFor { !Parental.isLocked("live", "4") }
        show("row:live:4")
        rule.onNodeWithText("✓ liberado por você").assertExists()
    }

    @Test fun savedAccountFillsTheSignInFormAndItsDialogPicksAServer() {
        rule.waitFor { exists("secao:Conta") }
        rule.onNodeWithTag("secao:Conta").performSemanticsAction(SemanticsActions.OnClick)
        rule.waitFor { exists("iptv-url") }
        // Returns the stub base URL that the account was saved with during init.
        val base = pointAtStubs()
        rule.onNodeWithTag("iptv-url").assertTextContains(base)
        rule.onNodeWithTag("iptv-user").assertTextContains("demo")
        // Clearing empties the fields, so the user field falls back to its placeholder text.
        rule.onNodeWithTag("iptv-limpar").performClick()
        rule.onNodeWithTag("iptv-user").assertTextContains("Usuário")
        rule.onNodeWithTag("iptv-servidores").performClick()
        // Picking the saved entry keyed by its base URL refills the user name from the saved
        // account.
        rule.onNodeWithTag("salvo:$base").performClick()
        rule.onNodeWithTag("iptv-user").assertTextContains("demo")
    }
}
