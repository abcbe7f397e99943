/*
 * The building blocks of the settings rows (a dropdown, a switch and a text field behind an edit
 * dialog) and the functions the compiled click handlers call: connecting an Xtream server and
 * setting a flag state.
 */
package app.settings.ui

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.selection.toggleable
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.up10.iptv.data.IptvRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

object SettingsComponents {
    @Composable
    private fun Texts(title: String, description: String?, value: String?, modifier: Modifier) {
        Column(modifier) {
            Text(title, color = MegaTheme.textPrimary, fontSize = 15.sp, fontWeight = FontWeight.Bold)
            if (value != null) Text(value, color = MegaTheme.primary, fontSize = 14.sp)
            if (description != null) Text(description, color = MegaTheme.hint, fontSize = 12.sp)
        }
    }

    /** A row showing the chosen option's label; a click lists the options, picking one reports its key. */
    @Composable
    fun dropdown(title: String, description: String?, options: List<Pair<String, String>>, selected: String, onChange: (String) -> Unit) {
        val open = remember { mutableStateOf(false) }
        Box(Modifier.padding(vertical = 4.dp)) {
            Texts(
                title, description, options.firstOrNull { it.first == selected }?.second ?: "—",
                Modifier.fillMaxWidth().clickable(onClick = SetStateAction(0, open)).padding(12.dp),
            )
            DropdownMenu(expanded = open.value, onDismissRequest = SetStateAction(7, open)) {
                options.forEach { (key, label) ->
                    DropdownMenuItem(text = { Text(label) }, onClick = { open.value = false; onChange(key) })
                }
            }
        }
    }

    @Composable
    fun toggle(title: String, description: String, checked: Boolean, onChange: (Boolean) -> Unit) {
        Row(
            Modifier.fillMaxWidth().padding(vertical = 4.dp).toggleable(checked, onValueChange = onChange, role = Role.Switch)
                .padding(12.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Texts(title, description, null, Modifier.weight(1f))
            Switch(checked = checked, onCheckedChange = null)
        }
    }

    /** A row showing [value] (or [placeholder]); a click opens a dialog to edit it, confirm or clear it. */
    @Composable
    fun text(title: String, description: String, value: String, placeholder: String? = null, onChange: (String) -> Unit) {
        val open = remember { mutableStateOf(false) }
        Texts(
            title, description, value.ifBlank { placeholder ?: "—" },
            Modifier.fillMaxWidth().padding(vertical = 4.dp).clickable(onClick = SetStateAction(0, open)).padding(12.dp),
        )
        if (open.value) {
            val text = remember { mutableStateOf(value) }
            AlertDialog(
                onDismissRequest = SetStateAction(7, open),
                title = { Text(title) },
                text = {
                    OutlinedTextField(
                        text.value, { text.value = it }, singleLine = true,
                        placeholder = placeholder?.let { { Text(it) } },
                    )
                },
                confirmButton = { TextButton(onClick = ClearFieldAction(onChange, text, open, 0)) { Text("OK") } },
                dismissButton = { TextButton(onClick = ClearFieldAction(onChange, text, open, 1)) { Text("Limpar") } },
            )
        }
    }

    /**
     * Connects to [server] with [user] and [pass]: shows the attempt, then in [scope] logs in
     * through the repository (which keeps the server and its account and makes them current),
     * fills the form with the account on success, shows the outcome, reloads both saved lists and
     * bumps [tick]. [guard] holds the server while it runs.
     */
    @JvmStatic
    fun connectServer(
        scope: CoroutineScope, guard: MutableState<String?>, ok: MutableState<Boolean>, message: MutableState<String?>,
        repo: IptvRepository, urlField: MutableState<String>, userField: MutableState<String>, passField: MutableState<String>,
        servers: MutableState<List<String>>, m3us: MutableState<List<IptvRepository.SavedM3u>>, tick: MutableIntState,
        server: String, user: String, pass: String,
    ) {
        guard.value = server
        ok.value = false
        message.value = "Conectando a ${repo.normalizeUrl(server)}…"
        scope.launch {
            repo.login(server, user, pass).onSuccess {
                urlField.value = server
                userField.value = user
                passField.value = pass
                ok.value = true
                message.value = it
            }.onFailure { message.value = it.message }
            servers.value = repo.savedServers
            m3us.value = repo.savedM3us.toList()
            tick.intValue++
            guard.value = null
        }
    }

    @JvmStatic
    fun setStatusFlag(state: MutableState<Boolean>, value: Boolean) {
        state.value = value
    }

    @JvmStatic
    fun setBooleanState(state: MutableState<Boolean>, value: Boolean) = setStatusFlag(state, value)
}
