/*
 * The IPTV sign-in screen: an Xtream panel (server, user, password; a full pasted link fills all
 * three) or an M3U list, the saved servers in a dialog, and the Entrar / Tentar de novo / Servidores
 * salvos buttons (GuardedLoadAction, ResetStateAction, ShowDialogAction). On entry the first saved
 * server and its account fill a blank form (AutoSelectCoroutine).
 */
package app.iptv.ui

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.PagerState
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Tab
import androidx.compose.material3.TabRow
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import app.ui.browse.HomeContent
import com.up10.iptv.IptvApp
import com.up10.iptv.data.IptvRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import platform.Navigator
import uistate.OptionsState
import uistate.SettingsState

/** Reloads the sign-in form (IptvActions.resetState). */
object IptvForm {
    @JvmStatic
    fun reset(
        repo: IptvRepository, server: MutableState<Any?>, user: MutableState<Any?>, pass: MutableState<Any?>,
        m3uMode: MutableState<Any?>, m3uUrl: MutableState<Any?>, m3uName: MutableState<Any?>,
        servers: MutableState<Any?>, m3us: MutableState<Any?>, error: MutableState<Any?>, info: MutableState<Any?>, restart: Boolean,
    ) {
        // Both paths refresh the saved servers and lists before anything else, so the dialog and
        // the M3U list reflect any server just removed.
        servers.value = repo.savedServers
        m3us.value = repo.savedM3us
        // The restart path empties the five text fields and both messages, then returns early. It
        // leaves m3uMode as it was.
        if (restart) {
            listOf(server, user, pass, m3uUrl, m3uName).forEach { it.value = "" }
            error.value = null
            info.value = null
            return
        }
        // The other path takes the mode from the repository and only fills gaps. A blank server
        // field gets the base URL, while a typed address is kept. The account is then looked up
        // for whichever server ends up in the field.
        m3uMode.value = repo.isM3u
        if ((server.value as String).isBlank()) server.value = repo.getBaseUrl()
        val account = repo.accountFor(server.value as String)
        // The account pair is (user, password). The password is overwritten whenever the user
        // field is blank, even if a password was already typed. A filled user field leaves both
        // fields alone. The casts assume that server and user hold Strings.
        if (account != null && (user.value as String).isBlank()) {
            user.value = account.first
            pass.value = account.second
        }
    }
}

@Composable
fun IptvHeader() {
    Text("UP10 IPTV", style = MaterialTheme.typography.headlineMedium, modifier = Modifier.padding(bottom = 8.dp))
}

@Composable
fun IptvFooter() {
    Text(
        "Cole o link completo (com usuário e senha) no campo do servidor para preencher tudo de uma vez.",
        style = MaterialTheme.typography.bodySmall, modifier = Modifier.padding(top = 12.dp),
    )
}

/**
 * Dialog listing the saved servers. The caller owns all its state: the filter text lives in
 * options.query, and closing the dialog is left to onDismiss.
 */
@Composable
fun ServerPicker(
    title: String, onSelect: (Any?) -> Any?, query: String, listState: LazyListState, emptyText: String,
    selected: Int, count: Int, enabled: Boolean, options: OptionsState, onRemove: (Any?) -> Any?, onDismiss: () -> Any?,
) {
    val repo = IptvApp.repository
    // A blank query keeps every saved server. Otherwise the match is a case-insensitive substring:
    // "tv" keeps any entry containing "TV" or "Tv". At most count entries are then taken, and the
    // screen passes 50.
    val shown = repo.savedServers.filter { query.isBlank() || it.contains(query, true) }.take(count)
    Dialog(onDismissRequest = { onDismiss() }) {
        Column(Modifier.padding(16.dp).testTag("iptv-salvos")) {
            Text(title, style = MaterialTheme.typography.titleMedium)
            // Typing writes only to options.query. The filter changes because the caller passes
            // options.query back in as query on the next composition.
            OutlinedTextField(query, { options.query = it }, Modifier.fillMaxWidth(), label = { Text("Filtrar") })
            // The empty text appears above the list, which is then empty too.
            if (shown.isEmpty()) Text(emptyText)
            LazyColumn(Modifier.heightIn(max = 320.dp), state = listState) {
                items(shown) { server ->
                    val user = repo.accountFor(server)?.first
                    Row(
                        Modifier.fillMaxWidth().clickable(enabled = enabled) { onSelect(server) }.padding(8.dp).testTag("salvo:$server"),
                        horizontalArrangement = Arrangement.SpaceBetween,
                    ) {
                        // The entry is bold when its position in the filtered list equals
                        // selected. The screen passes 0, so the first shown entry is bold.
                        Text(server, fontWeight = if (shown.indexOf(server) == selected) androidx.compose.ui.text.font.FontWeight.Bold else null)
                        // Removal is triggered from the user label. A server with no saved account
                        // shows "" here.
                        Text(user?.let { "Usuário: $it" } ?: "", Modifier.clickable { onRemove(server) })
                    }
                }
            }
        }
    }
}

@Composable
fun ModeTabs(handler: ToggleHandler, pager: PagerState) {
    TabRow(pager.currentPage) {
        listOf("Painel Xtream", "Lista M3U").forEachIndexed { i, label ->
            Tab(pager.currentPage == i, {
                handler.select(i == 1)
                handler.scope.launch { pager.animateScrollToPage(i) }
            }, Modifier.testTag("iptv-modo-$i"), text = { Text(label) })
        }
    }
}

@Composable
fun ModePages(handler: ToggleHandler, pager: PagerState) {
    // Keyed on the current page, so a swipe also sets the mode: page 1 means M3U, page 0 means
    // Xtream. A tab click and this effect both write the same value.
    LaunchedEffect(pager.currentPage) { handler.select(pager.currentPage == 1) }
    HorizontalPager(pager) { page ->
        Column {
            if (page == 0) {
                // Only the server field goes through onServerText rather than writing directly, so
                // a pasted full link can be split into server, user and password. The other fields
                // write their own state.
                OutlinedTextField(handler.server.value, { handler.onServerText(it) }, Modifier.fillMaxWidth().testTag("iptv-url"), label = { Text("Servidor") })
                OutlinedTextField(handler.user.value, { handler.user.value = it }, Modifier.fillMaxWidth().testTag("iptv-user"), label = { Text("Usuário") })
                OutlinedTextField(
                    handler.pass.value, { handler.pass.value = it }, Modifier.fillMaxWidth().testTag("iptv-pass"),
                    label = { Text("Senha") }, visualTransformation = PasswordVisualTransformation(),
                )
            } else {
                OutlinedTextField(handler.m3uUrl.value, { handler.m3uUrl.value = it }, Modifier.fillMaxWidth().testTag("iptv-m3u"), label = { Text("Endereço da lista M3U") })
                OutlinedTextField(handler.m3uName.value, { handler.m3uName.value = it }, Modifier.fillMaxWidth().testTag("iptv-m3u-nome"), label = { Text("Nome (opcional)") })
            }
        }
    }
}

/** The screen; [onSuccess] runs once an account or list is connected. */
@Composable
fun IptvScreen(onSuccess: () -> Unit) {
    val navigator = remember { Navigator() }
    val repo = IptvApp.repository
    val scope = rememberCoroutineScope()
    val view = LocalView.current
    val settings = remember { SettingsState(IptvApp.settings, repo) }
    val options = remember { OptionsState() }
    // Every form field is a MutableState<Any?> in one remembered object, so the values survive
    // recomposition and the action classes can take them as MutableState<*>. The mode starts from
    // settings.startsOnM3u. The saved servers and lists are read from the repository only when the
    // object is first created.
    val form = remember {
        object {
            val server = mutableStateOf<Any?>(""); val user = mutableStateOf<Any?>(""); val pass = mutableStateOf<Any?>("")
            val loading = mutableStateOf<Any?>(false); val error = mutableStateOf<Any?>(null); val info = mutableStateOf<Any?>(null)
            val pasted = mutableStateOf<Any?>(false); val m3uMode = mutableStateOf<Any?>(settings.startsOnM3u)
            val m3uUrl = mutableStateOf<Any?>(""); val m3uName = mutableStateOf<Any?>("")
            val servers = mutableStateOf<Any?>(repo.savedServers); val m3us = mutableStateOf<Any?>(repo.savedM3us)
            val tick = mutableIntStateOf(0)
        }
    }
    // There are two pages. The pager starts on page 1 exactly when the mode starts as M3U, so tab,
    // page and mode agree from the first frame.
    val pager = rememberPagerState(if (settings.startsOnM3u) 1 else 0) { 2 }
    @Suppress("UNCHECKED_CAST")
    val handler = remember {
        // The casts give typed views of the same state objects, so an edit through the handler is
        // what the actions read.
        ToggleHandler(
            scope, form.m3uMode as MutableState<Boolean>, form.server as MutableState<String>, form.user as MutableState<String>,
            form.pass as MutableState<String>, form.m3uUrl as MutableState<String>, form.m3uName as MutableState<String>,
            HomeContent(repo, form.user, form.pass, form.server, form.pasted, form.info, 2),
        )
    }
    // Remembered here rather than inside the dialog, so the same LazyListState is handed back each
    // time the dialog opens.
    val listState = rememberLazyListState()
    @Suppress("UNCHECKED_CAST")
    LaunchedEffect(Unit, block = AutoSelectCoroutine(form.servers.value as List<*>, form.server, repo, form.user, form.pass, null) as suspend CoroutineScope.() -> Unit)
    @Suppress("UNCHECKED_CAST")
    LaunchedEffect(Unit, block = InitialLoadCoroutine(repo, form.loading, form.info, form.server, null) as suspend CoroutineScope.() -> Unit)
    @Suppress("UNCHECKED_CAST")
    LaunchedEffect(form.pasted.value, block = SaveSelectionCoroutine({ v: Any? -> if (v != null) form.error.value = null }, form.server.value as String, form.pasted, null) as suspend CoroutineScope.() -> Unit)

    val onDone = { onSuccess() }
    Column(Modifier.fillMaxSize().padding(24.dp)) {
        FlowDefaults.SHORT_DELAY.invoke(currentComposer, 0)
        IptvActions.saveSelection(handler, pager, currentComposer, 0)
        IptvActions.applyToggle(handler, pager, currentComposer, 0)
        (form.error.value ?: form.info.value)?.let { Text(it as String, Modifier.padding(top = 8.dp).testTag("iptv-msg")) }
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp), modifier = Modifier.padding(top = 12.dp)) {
            // Disabled while loading is true and labelled "Conectando…" meanwhile, so a second
            // sign-in cannot start until the loading flag is lowered.
            Button(
                GuardedLoadAction(scope, form.loading, form.error, view, form.user, form.server, form.pass, form.m3uMode, form.m3uUrl, settings, navigator, form.m3uName, form.tick, repo, form.servers, form.m3us, onDone, options, form.info, form.pasted, true)::invoke,
                Modifier.testTag("iptv-entrar"), enabled = form.loading.value != true,
            ) { Text(if (form.loading.value == true) "Conectando…" else "Entrar") }
            OutlinedButton(
                ResetStateAction(form.loading, form.error, scope, form.server, form.user, settings, navigator, view, form.pass, form.tick, repo, form.m3uMode, form.m3uUrl, onDone, options, form.m3uName, form.servers, form.m3us, form.info, false)::invoke,
                Modifier.testTag("iptv-recarregar"),
            ) { Text("Tentar de novo") }
            OutlinedButton(
                ConditionalLoadAction(navigator, onDone, form.tick, form.server, form.user, form.error, form.pass, form.m3uMode, form.m3uUrl, form.m3uName, form.servers, form.m3us, form.info, scope, view, repo, settings, options, true, true)::invoke,
                Modifier.testTag("iptv-limpar"),
            ) { Text("Limpar") }
            OutlinedButton(ShowDialogAction(options, scope, settings, navigator, view, 0)::invoke, Modifier.testTag("iptv-servidores")) { Text("Servidores salvos") }
        }
        FlowDefaults.LONG_DELAY.invoke(currentComposer, 0)
    }
    // The dialog is composed only while options.dialogOpen is true.
    if (options.dialogOpen) {
        // Choosing a server sets the field and blanks user and password before the reset. Because
        // user is then blank, reset fills user and password from the account saved for that
        // server, and the server itself is kept. The arguments pass selected 0, count 50 and
        // defaults 128, so enabled is on regardless of the flag.
        IptvActions.runSearch(
            "Servidores salvos",
            { server: Any? -> form.server.value = server; form.user.value = ""; form.pass.value = ""; options.dialogOpen = false; IptvForm.reset(repo, form.server, form.user, form.pass, form.m3uMode, form.m3uUrl, form.m3uName, form.servers, form.m3us, form.error, form.info, false) },
            options.query, listState, "Nenhum servidor salvo ainda.", 0, 50, true, options,
            { server: Any? ->
                repo.removeServer(server as String)
                // The server is removed before ReloadAction is invoked.
                ReloadAction(scope, form.server, form.user, form.error, settings, navigator, view, form.pass, form.tick, repo, form.m3uMode, form.m3uUrl, onDone, options, form.m3uName, form.servers, form.m3us, form.info, false).invoke()
            },
            { options.dialogOpen = false }, currentComposer, 0, 0, 128,
        )
    }
}
