/*
 * Renders the server settings section: a toggle between Xtream credentials and an M3U link, the
 * input fields for the chosen mode, a status message, and a scrollable list of saved servers and
 * M3U lists. The caller owns every MutableState, and the screen only reads and writes them, so
 * both modes keep their field values when the user switches. Choosing a saved entry fills the
 * fields and makes that entry current in the repository if it is not already. It then launches a
 * test in the given scope, and the result goes into the shared isTestOk, errorMessage and
 * pendingTest states. Selecting or removing an entry reloads both saved lists from the repository
 * and increments focusTick.
 */
package app.settings.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextFieldColors
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.settings.ui.MegaTheme as Colors
import com.up10.iptv.data.IptvRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Server / account manager content: choose between Xtream (user and password)
 * and M3U list, fill in the fields, and use or remove saved servers and lists.
 */
@Composable
internal fun ColumnScope.ServerScreen(
    m3uUrlField: FieldGate,
    fieldColors: TextFieldColors,
    m3uNameField: FieldGate,
    xtreamUrlField: FieldGate,
    repository: IptvRepository,
    showKeyboardHint: Boolean,
    isM3uMode: MutableState<Boolean>,
    errorMessage: MutableState<String?>,
    m3uUrlState: MutableState<String>,
    m3uNameState: MutableState<String>,
    xtreamUrlState: MutableState<String>,
    xtreamUsernameState: MutableState<String>,
    xtreamPasswordState: MutableState<String>,
    isTestOk: MutableState<Boolean>,
    xtreamUserField: FieldGate,
    xtreamPasswordField: FieldGate,
    showPassword: MutableState<Boolean>,
    pendingTest: MutableState<String?>,
    serverList: MutableState<List<String>>,
    username: String?,
    focusRequester: FocusRequester,
    scope: CoroutineScope,
    savedM3us: MutableState<List<IptvRepository.SavedM3u>>,
    focusTick: MutableIntState,
) {
    Row(
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The weight(1f) makes the header take the leftover width, so the two mode buttons stay at
        // the right end of the row.
        Text(
            text = if (isM3uMode.value) "ADICIONAR LISTA M3U" else "ADICIONAR SERVIDOR",
            modifier = Modifier.weight(1f),
            color = Colors.hint,
            fontSize = 11.sp,
            fontWeight = FontWeight.Bold,
            letterSpacing = 1.sp,
        )
        // Switching mode clears errorMessage so that a message from the other mode's test does not
        // stay on screen. The contents of the fields are kept.
        SettingsRadioButton(
            text = "Usuário e senha",
            icon = SettingsIcons.account,
            checked = !isM3uMode.value,
            modifier = Modifier.testTag("srv-modo-xtream"),
            onChecked = {
                isM3uMode.value = false
                errorMessage.value = null
            },
        )
        SettingsRadioButton(
            text = "Lista M3U",
            icon = SettingsIcons.livetv,
            checked = isM3uMode.value,
            modifier = Modifier.testTag("srv-modo-m3u"),
            onChecked = {
                isM3uMode.value = true
                errorMessage.value = null
            },
        )
    }

    if (isM3uMode.value) {
        // Each field appends the modifier from its R.E_2 argument, cast to Modifier, and takes
        // readOnly from the same argument. The testTag strings are the handles that UI tests use
        // to find the field.
        OutlinedTextField(
            value = m3uUrlState.value,
            onValueChange = { m3uUrlState.value = it },
            modifier = Modifier.fillMaxWidth().padding(top = 6.dp).testTag("srv-m3u")
                .then(m3uUrlField.m as Modifier),
            readOnly = m3uUrlField.l,
            label = { Text("URL DA LISTA") },
            placeholder = { Text("https://") },
            leadingIcon = { Icon(SettingsIcons.livetv, contentDescription = null) },
            keyboardOptions = KeyboardOptions(autoCorrectEnabled = false, keyboardType = KeyboardType.Uri),
            singleLine = true,
            shape = RoundedCornerShape(14.dp),
            colors = fieldColors,
        )
        OutlinedTextField(
            value = m3uNameState.value,
            onValueChange = { m3uNameState.value = it },
            modifier = Modifier.fillMaxWidth().padding(top = 8.dp).testTag("srv-m3u-nome")
                .then(m3uNameField.m as Modifier),
            readOnly = m3uNameField.l,
            label = { Text("NOME (OPCIONAL)") },
            leadingIcon = { Icon(SettingsIcons.livetv, contentDescription = null) },
            singleLine = true,
            shape = RoundedCornerShape(14.dp),
            colors = fieldColors,
        )
    } else {
        // Every keystroke looks up saved credentials for the text typed so far. A match overwrites
        // user and password, and no match leaves the typed credentials unchanged. Any edit marks
        // the earlier test as no longer valid.
        OutlinedTextField(
            value = xtreamUrlState.value,
            onValueChange = { url ->
                xtreamUrlState.value = url
                // Fill in the credentials already saved for this address.
                val account = repository.accountFor(url)
                if (account != null) {
                    // Pair.first is the user name and second is the password, the same order the
                    // saved-list cards use.
                    xtreamUsernameState.value = account.first
                    xtreamPasswordState.value = account.second
                }
                isTestOk.value = false
                errorMessage.value = null
            },
            modifier = Modifier.fillMaxWidth().padding(top = 6.dp).testTag("srv-url")
                .then(xtreamUrlField.m as Modifier),
            readOnly = xtreamUrlField.l,
            label = { Text("URL DO SERVIDOR") },
            placeholder = { Text("https://") },
            leadingIcon = { Icon(SettingsIcons.cast, contentDescription = null) },
            keyboardOptions = KeyboardOptions(autoCorrectEnabled = false, keyboardType = KeyboardType.Uri),
            singleLine = true,
            shape = RoundedCornerShape(14.dp),
            colors = fieldColors,
        )
        Row(
            modifier = Modifier.padding(top = 8.dp),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.Top,
        ) {
            OutlinedTextField(
                value = xtreamUsernameState.value,
                onValueChange = { xtreamUsernameState.value = it },
                modifier = Modifier.weight(1f).testTag("srv-user").then(xtreamUserField.m as Modifier),
                readOnly = xtreamUserField.l,
                label = { Text("USUÁRIO") },
                leadingIcon = { Icon(SettingsIcons.account, contentDescription = null) },
                keyboardOptions = KeyboardOptions(autoCorrectEnabled = false),
                singleLine = true,
                shape = RoundedCornerShape(14.dp),
                colors = fieldColors,
            )
            // The trailing text button switches showPassword. When it is false the value is masked
            // with PasswordVisualTransformation.
            OutlinedTextField(
                value = xtreamPasswordState.value,
                onValueChange = { xtreamPasswordState.value = it },
                modifier = Modifier.weight(1f).testTag("srv-pass").then(xtreamPasswordField.m as Modifier),
                readOnly = xtreamPasswordField.l,
                label = { Text("SENHA") },
                leadingIcon = { Icon(SettingsIcons.lock, contentDescription = null) },
                trailingIcon = {
                    IconButton(onClick = { showPassword.value = !showPassword.value }) {
                        Text(text = if (showPassword.value) "Ocultar" else "Mostrar")
                    }
                },
                visualTransformation = if (showPassword.value) VisualTransformation.None else PasswordVisualTransformation(),
                keyboardOptions = KeyboardOptions(autoCorrectEnabled = false, keyboardType = KeyboardType.Password),
                singleLine = true,
                shape = RoundedCornerShape(14.dp),
                colors = fieldColors,
            )
        }
        // Blank credentials are how an address is saved as a fallback for the active account. In
        // the saved list such an entry has no account and is labelled as a reserve address.
        Text(
            text = "Outra conta: informe o usuário e a senha dela. Endereço alternativo da mesma conta: deixe usuário e senha em branco.",
            modifier = Modifier.padding(top = 6.dp),
            color = Colors.hint,
            fontSize = 11.sp,
            lineHeight = 15.sp,
        )
    }

    if (showKeyboardHint) {
        Text(
            text = "Para digitar, aperte OK no campo.",
            modifier = Modifier.padding(top = 4.dp),
            color = Colors.hint,
            fontSize = 11.sp,
        )
    }

    // Nothing is shown while errorMessage is null. One state holds both success and failure text,
    // so the colour tells them apart. The error colour is used only when the test did not succeed
    // and no test is pending.
    errorMessage.value?.let { msg ->
        // Green after a successful test, hint color while a test is pending.
        val color = if (isTestOk.value) {
            Color(0xFF21C07A)
        } else if (pendingTest.value != null) {
            Colors.hint
        } else {
            Colors.error
        }
        Text(
            text = msg,
            modifier = Modifier.padding(top = 8.dp).testTag("srv-msg"),
            color = color,
            fontSize = 13.sp,
        )
    }

    Spacer(Modifier.height(12.dp))

    Text(
        text = "SALVOS · OK PARA USAR",
        color = Colors.hint,
        fontSize = 11.sp,
        fontWeight = FontWeight.Bold,
        letterSpacing = 1.sp,
    )
    // The list grows to at most 220dp and then scrolls inside that height.
    Column(
        modifier = Modifier
            .padding(top = 6.dp)
            .heightIn(max = 220.dp)
            .verticalScroll(rememberScrollState())
            .testTag("srv-salvos"),
        verticalArrangement = Arrangement.spacedBy(6.dp),
    ) {
        // Only the first entry in use takes the focus.
        var firstCandidateDone = false
        // firstCandidateDone is shared with the M3U loop below, so at most one card across both
        // lists gets focusRequester. If an Xtream card has taken it, a current M3U card does not.
        serverList.value.forEach { server ->
            val account = repository.accountFor(server)
            // An Xtream entry is current only when the repository is not in M3U mode and the entry
            // equals the active base URL. In addition, either it has no saved account or its
            // account user equals username. Example: with base URL A and username u, entry A saved
            // for u is current, entry A saved for v is not, and entry A with no account is
            // current.
            val candidate = (!repository.isM3u && server == repository.getBaseUrl()) &&
                (account?.let { it.first == username } ?: true)
            val cardModifier = if (candidate && !firstCandidateDone) {
                firstCandidateDone = true
                Modifier.focusRequester(focusRequester)
            } else {
                Modifier
            }
            // An entry with no saved account is shown as an alternate address for the same
            // credentials.
            val accountLabel = account?.let { "Usuário: ${it.first}" } ?: "Mesmo usuário e senha (endereço reserva)"
            // Clicking a card fills the Xtream fields, with blanks when there is no account, and
            // then runs a test. Removing a card deletes the server and reloads both lists, the
            // same way a selection does.
            SettingsCard(
                selected = candidate,
                title = server,
                subtitle = accountLabel,
                icon = SettingsIcons.cast,
                modifier = cardModifier,
                onClick = {
                    xtreamUrlState.value = server
                    xtreamUsernameState.value = account?.first.orEmpty()
                    xtreamPasswordState.value = account?.second.orEmpty()
                    if (!candidate) {
                        // Only an entry that is not current is switched to, and the server is
                        // passed as both arguments. Both lists are then reloaded from the
                        // repository so the cards match its state.
                        repository.updateBaseUrl(server, server)
                        serverList.value = repository.savedServers
                        savedM3us.value = repository.savedM3us.toList()
                        focusTick.intValue++
                    }
                    pendingTest.value = server
                    isTestOk.value = false
                    errorMessage.value = null
                    scope.launch {
                        // The test uses the saved account's credentials, or nulls for a fallback
                        // address. It reads the URL from xtreamUrlState, which this onClick has
                        // just set to server, so it tests the clicked entry.
                        TestServerAction(
                            repository,
                            account?.first,
                            account?.second,
                            xtreamUrlState,
                            isTestOk,
                            errorMessage,
                            pendingTest,
                        )()
                    }
                },
                onRemove = {
                    repository.removeServer(server)
                    serverList.value = repository.savedServers
                    savedM3us.value = repository.savedM3us.toList()
                    focusTick.intValue++
                },
            )
        }
        // M3U cards follow the same select, test and remove pattern as the server cards. Their
        // current state comes from isCurrentM3u and not from the base URL check.
        savedM3us.value.forEach { saved ->
            val isCurrent = repository.isCurrentM3u(saved.link)
            val cardModifier = if (isCurrent && !firstCandidateDone) {
                firstCandidateDone = true
                Modifier.focusRequester(focusRequester)
            } else {
                Modifier
            }
            // A blank or whitespace-only name falls back to the generic label.
            val title = saved.name.ifBlank { "Lista M3U" }
            // The subtitle drops everything from the first '?' onward, then keeps at most 60
            // characters of what remains.
            SettingsCard(
                selected = isCurrent,
                title = title,
                subtitle = "Lista M3U · ${saved.link.substringBefore('?').take(60)}",
                icon = SettingsIcons.livetv,
                modifier = cardModifier,
                onClick = {
                    m3uUrlState.value = saved.link
                    m3uNameState.value = saved.name
                    if (!isCurrent) {
                        // Only a list that is not current is saved as the selection, and its
                        // stored name is passed with it. Both lists are then reloaded.
                        repository.saveM3uSelection(saved.link, saved.name)
                        serverList.value = repository.savedServers
                        savedM3us.value = repository.savedM3us.toList()
                        focusTick.intValue++
                    }
                    pendingTest.value = saved.link
                    isTestOk.value = false
                    errorMessage.value = null
                    scope.launch {
                        // This runs the same flow as TestServerAction, but with the clicked link,
                        // since m3uUrlState was set to it above. If the failure has a null
                        // message, errorMessage becomes null and no status text appears.
                        repository.testM3u(saved.link)
                            .onSuccess { message ->
                                isTestOk.value = true
                                errorMessage.value = message
                            }.onFailure { err ->
                                isTestOk.value = false
                                errorMessage.value = err.message
                            }
                        // pendingTest is cleared after either outcome, so the hint colour applies
                        // only while the test is running.
                        pendingTest.value = null
                    }
                },
                onRemove = {
                    repository.deleteM3u(saved)
                    serverList.value = repository.savedServers
                    savedM3us.value = repository.savedM3us.toList()
                    focusTick.intValue++
                },
            )
        }
        // The placeholder is shown only when both saved lists are empty.
        if (serverList.value.isEmpty() && savedM3us.value.isEmpty()) {
            Text(
                text = "Nenhum servidor salvo ainda.",
                color = Colors.hint,
                fontSize = 13.sp,
            )
        }
    }
}
