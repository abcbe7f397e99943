/*
 * Runs the assistant screen end to end inside MainActivity, signed in to the stub panel, and
 * checks it both through the UI and through AiViewModel's shared state. The initialiser of base
 * signs in before the rule launches the activity. The @Before step then opens the assistant from
 * the home shortcut, so each test starts with the question field present. ask types and submits a
 * question, and settle pumps the main looper until the view model is no longer busy. Tests then
 * read movies, series, channels, notice and reply straight from AiViewModel. AiViewModel,
 * Reminders, TtsManager and IptvApp.settings are shared objects, so whatever a test leaves in them
 * is visible to later tests.
 */
package com.up10.iptv.ai

import android.app.Activity
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.speech.RecognizerIntent
import android.speech.tts.TextToSpeech
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.assertTextContains
import androidx.compose.ui.test.SemanticsNodeInteraction
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasTestTag
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.onParent
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.text.TextLayoutResult
import androidx.test.core.app.ApplicationProvider
import app.ui.browse.PLAYER_ACTIVITY
import com.up10.iptv.IptvApp
import com.up10.iptv.MainActivity
import com.up10.iptv.pointAtStubs
import com.up10.iptv.data.Category
import com.up10.iptv.data.LiveStream
import com.up10.iptv.data.Parental
import com.up10.iptv.data.Reminders
import com.up10.iptv.data.SeriesItem
import com.up10.iptv.data.VodStream
import kotlinx.coroutines.runBlocking
import lookup.LookupState
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowTextToSpeech

@RunWith(RobolectricTestRunner::class)
class AiTest {
    /** Signed in to the panel, the app opens on the home. */
    private val base = pointAtStubs().also {
        // A refused login fails the test at construction; base keeps the URL for the test that
        // repoints the repository and for the AI address.
        runBlocking { IptvApp.repository.login(it, "demo", "1234").getOrThrow() }
    }

    @get:Rule val rule = createAndroidComposeRule<MainActivity>()
    private val context: Context = ApplicationProvider.getApplicationContext()

    /** The home's "Assistente" shortcut opens the assistant. */
    @Before fun openTheAssistant() {
        // The shortcut row is the parent of the Canais shortcut. Scrolling it brings Assistente
        // into view so performClick can reach it.
        rule.onNodeWithTag("secao:Canais").onParent().performScrollToNode(hasTestTag("secao:Assistente"))
        rule.onNodeWithTag("secao:Assistente").performClick()
        rule.onNodeWithTag("ai-pergunta").assertExists()
    }

    /** Runs the main looper (the pipeline's steps) until [done], then lets the screen settle. */
    private fun settle(done: () -> Boolean = { !AiViewModel.busy.value }) {
        val end = System.currentTimeMillis() + 10_000
        // Polls for at most 10 s. Reaching the limit does not fail here, so a timeout shows up in
        // the assertion that follows.
        while (!done() && System.currentTimeMillis() < end) { ShadowLooper.idleMainLooper(); Thread.sleep(10) }
        rule.waitForIdle()
    }

    private fun ask(question: String) {
        // performTextInput adds to the field's current text, which is why a test clears the field
        // before asking something new.
        rule.onNodeWithTag("ai-pergunta").performTextInput(question)
        rule.onNodeWithTag("ai-perguntar").performClick()
        settle()
    }

    private fun row(text: String): SemanticsNodeInteraction {
        // Scrolls the results list first so rows further down become reachable. The returned node
        // is the row that has this text and a click action, so a plain label with the same text
        // does not match.
        rule.onNodeWithTag("ai-resultados").performScrollToNode(hasText(text))
        return rule.onNode(hasText(text) and hasClickAction())
    }

    @Test fun asksWithTheCatalogueAndShowsFilmsNewestFirst() {
        ask("resgate")
        assertEquals(listOf("O Resgate"), AiViewModel.movies.value.map { (it as VodStream).name })
        rule.onNodeWithTag("ai-resposta").assertExists()
        // The option offered asks for its genre, going on from the question: "ação" is no film's
        // title, only the category sent as the films' genre finds them.
        rule.onNodeWithText("Mais de Filmes de Ação").performClick()
        settle()
        // The genre follow-up brings in A Fuga, listed ahead of O Resgate in newest-first order.
        assertEquals(listOf("A Fuga", "O Resgate"), AiViewModel.movies.value.map { (it as VodStream).name })
        row("A Fuga")
        // lastQuery joins the original question and the chosen genre with " · ".
        assertEquals("resgate · Filmes de Ação", AiViewModel.lastQuery.value)
    }

    @Test fun catalogueKeptForWhenThePanelDoesNotAnswer() {
        ask("resgate")
        // The repository now points at a loopback port where nothing is expected to listen. The
        // repeated question still returns the earlier films and shows no notice.
        IptvApp.repository.updateBaseUrl("http://127.0.0.1:1", base)
        rule.onNodeWithTag("ai-perguntar").performClick()
        settle()
        assertEquals(listOf("O Resgate"), AiViewModel.movies.value.map { (it as VodStream).name })
        assertNull(AiViewModel.notice.value)
    }

    @Test fun nothingFound() {
        ask("xyzzy")
        rule.onNodeWithTag("ai-aviso").assertExists()
        assertEquals("Não encontrei \"xyzzy\" na sua lista. Tente outro nome ou pergunte de outro jeito.", AiViewModel.notice.value)
    }

    @Test fun pendingQuestionIsAskedOnOpeningAndOneSeriesBringsItsEpisodes() {
        // A pending question set outside the screen is picked up by the open assistant, which
        // clears pending and asks it.
        LookupState.pending.value = "séries de drama" to false
        rule.waitForIdle()
        settle()
        assertNull(LookupState.pending.value)
        assertEquals(listOf("Cidade Alta"), AiViewModel.series.value.map { (it as SeriesItem).name })
        row("Raízes")
    }

    @Test fun channelsWithTheirGuideAndAReminderAskedFor() {
        ask("me lembre da economia no jornal")
        // Only channel 101 matches, and its guide entry appears in the answer text.
        assertEquals(listOf(101), AiViewModel.channels.value.map { (it as LiveStream).streamId })
        rule.onNodeWithTag("ai-resposta").assertTextContains("Jornal da Manhã", substring = true)
        rule.onNodeWithTag("ai-acao").performClick()
        // This waits on the reminder list instead of the busy flag, because the action adds the
        // reminder itself.
        settle { Reminders.items.isNotEmpty() }
        val reminder = Reminders.items.single { it.title == "Economia" && it.streamId == 101 }
        Reminders.toggle(reminder) // Reminders is one for the whole run: leave it as found
    }

    @Test fun aChannelAskedForOrTappedPlays() {
        ask("assistir esporte")
        rule.onNodeWithTag("ai-acao").performClick()
        // Peeking leaves the start recorded, so nextStartedActivity can take it on the next line.
        settle { shadowOf(rule.activity).peekNextStartedActivity() != null }
        val player = shadowOf(rule.activity).nextStartedActivity
        assertEquals(PLAYER_ACTIVITY, player.component!!.className)
        assertEquals(102, player.getIntExtra("stream_id", 0))
        // Both the spoken action and the row tap start the player for channel 102.
        row("Esporte Ação").performClick()
        settle { shadowOf(rule.activity).peekNextStartedActivity() != null }
        assertEquals(102, shadowOf(rule.activity).nextStartedActivity.getIntExtra("stream_id", 0))
    }

    @Test fun spokenQuestionAndSpokenAnswers() {
        ShadowTextToSpeech.addLanguageAvailability(TtsManager.locale())
        // The TTS shadow reports the app's locale as available. Clearing tts makes the next answer
        // create a fresh engine, which the test then takes from the shadow.
        TtsManager.tts = null
        // aiSpeak "voice": a typed question's answer is not spoken, a spoken one's is.
        ask("séries de drama")
        // With the default setting, the typed question's answer creates no engine.
        assertNull(ShadowTextToSpeech.getLastTextToSpeechInstance())
        rule.onNodeWithTag("ai-voz").performClick()
        val activity = shadowOf(rule.activity)
        val results = arrayListOf("séries de drama", "series drama")
        // Answers the request the voice button started for a result, with two recognised
        // alternatives in EXTRA_RESULTS.
        activity.receiveResult(activity.nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent().putExtra(RecognizerIntent.EXTRA_RESULTS, results))
        settle()
        // The engine, started for the answer, comes up in the meantime.
        val tts = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance())
        // Calling onInit with SUCCESS by hand finishes engine startup, after which languageReady
        // is true.
        tts.onInitListener.onInit(TextToSpeech.SUCCESS)
        assertTrue(TtsManager.languageReady)
        // With aiSpeak set to on, a typed question's answer is spoken too.
        IptvApp.settings.aiSpeak = "on"
        rule.onNodeWithTag("ai-perguntar").performClick()
        settle()
        assertEquals(AiViewModel.reply.value!!.texto, tts.lastSpokenText)
        tts.clearLastSpokenText()
        // The listen button speaks the current reply again and sets speaking; onDone for the
        // utterance "ai" clears it.
        rule.onNodeWithTag("ai-ouvir").performClick()
        assertEquals(AiViewModel.reply.value!!.texto, tts.lastSpokenText)
        assertTrue(TtsManager.speaking.value)
        tts.utteranceProgressListener.onDone("ai")
        assertFalse(TtsManager.speaking.value)
    }

    @Test fun failureIsReportedCopiedSharedAndHandedToTheAssistant() {
        // The assistant URL points at a loopback port with nothing expected there, so the call
        // fails and a notice is shown.
        IptvApp.settings.aiUrl = "http://127.0.0.1:1/ai"
        ask("filmes")
        assertTrue(AiViewModel.notice.value!!.startsWith("Não consegui falar com o assistente"))
        rule.onNodeWithTag("ai-relatorio").performClick()
        rule.onNodeWithText("Copiar").performClick()
        val clip = (context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).primaryClip!!
        // The copied report starts with the question line.
        assertTrue(clip.getItemAt(0).text.startsWith("Pergunta: filmes\n"))
        // The report held by the view model is the same one ReportHandler holds as its last.
        assertEquals(AiViewModel.report.value, ReportHandler.last.value)
        rule.onNodeWithText("Enviar").performClick()
        // Enviar opens a share chooser instead of sending directly.
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(rule.activity).nextStartedActivity.action)
        // Handed to the assistant, a report becomes its next question.
        IptvApp.settings.aiUrl = "$base/ai"
        // With the assistant URL restored, this hands the error text to the assistant, which asks
        // it with "Explique este erro: " in front.
        ReportAction(3, rule.activity, "Falha ao abrir").invoke()
        rule.waitForIdle()
        settle()
        assertEquals("Explique este erro: Falha ao abrir", AiViewModel.query.value)
    }

    @Test fun suggestionFillsTheFieldAndALongHeadingShrinksToFit() {
        rule.onNodeWithText("Séries de drama").performClick()
        rule.onNodeWithTag("ai-pergunta").assertTextContains("Séries de drama")
        rule.onNodeWithTag("ai-pergunta").performTextClearance()
        ask("filmes de ação e aventura para o fim de semana")
        val layouts = ArrayList<TextLayoutResult>()
        // GetTextLayoutResult fills the list with the heading's current layout. didOverflowWidth
        // being false shows that the long title was shrunk to fit.
        rule.onNodeWithTag("ai-titulo").fetchSemanticsNode().config[SemanticsActions.GetTextLayoutResult].action!!(layouts)
        assertFalse(layouts.single().didOverflowWidth)
    }

    @Test fun lockToggleOfACategory() {
        // Locks film category 11 directly through ActionTask, without the UI.
        ActionTask("movie", 5, Category("11", "Filmes de Ação")).invoke()
        assertTrue(Parental.isLocked("movie", "11"))
    }
}
