/*
 * The sign-in that GuardedLoadAction launches, one at a time: an M3U list is loaded, an Xtream
 * account logged in (both fields, or neither for the account in use). On success the saved lists
 * are reloaded, the dialog closed and onSuccess runs (and the app starts again on the home when
 * done is set); on
 * failure the message goes to the error state. The loading flag is lowered either way.
 */
package app.iptv.ui

import android.view.View
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import com.up10.iptv.data.IptvRepository
import kotlinx.coroutines.CoroutineScope
import app.ui.browse.onMain
import platform.Navigator
import uistate.OptionsState
import uistate.SettingsState
import kotlin.coroutines.Continuation

@Suppress("UNCHECKED_CAST")
class GuardedLoadBody(
    val rootView: View,
    val isLoading: MutableState<*>,
    val user: MutableState<*>,
    val server: MutableState<*>,
    val pass: MutableState<*>,
    val scope: CoroutineScope,
    val m3uMode: MutableState<*>,
    val m3uUrl: MutableState<*>,
    val error: MutableState<*>,
    val settings: SettingsState,
    val navigator: Navigator,
    val m3uName: MutableState<*>,
    val focusTick: MutableIntState,
    val repository: IptvRepository,
    val servers: MutableState<*>,
    val m3us: MutableState<*>,
    val onSuccess: () -> Any?,
    val options: OptionsState,
    val info: MutableState<*>,
    val pasted: MutableState<*>,
    val done: Boolean,
    completion: Continuation<*>?,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(p: CoroutineScope): Unit = onMain {
        try {
            val result = if (m3uMode.value == true) {
                val link = (m3uUrl.value as String).trim()
                if (link.isEmpty()) Result.failure(IllegalArgumentException("Informe o endereço da lista M3U"))
                else repository.loadM3u(link, (m3uName.value as String).trim(), "")
            } else login()
            result.onSuccess { message ->
                (info as MutableState<Any?>).value = message
                (pasted as MutableState<Any?>).value = false
                (servers as MutableState<Any?>).value = repository.savedServers
                (m3us as MutableState<Any?>).value = repository.savedM3us
                focusTick.intValue++
                options.dialogOpen = false
                onSuccess()
                if (done) navigator.restart("home")
            }.onFailure { (error as MutableState<Any?>).value = it.message ?: "Não foi possível conectar" }
        } finally {
            (isLoading as MutableState<Any?>).value = false
        }
    }

    private suspend fun login(): Result<String> {
        val url = (server.value as String).trim()
        val u = (user.value as String).trim()
        val p = (pass.value as String).trim()
        val saved = repository.credentials
        return when {
            url.isEmpty() -> Result.failure(IllegalArgumentException("Informe a URL do servidor"))
            u.isNotEmpty() && p.isNotEmpty() -> repository.login(url, u, p)
            u.isEmpty() && p.isEmpty() && saved != null -> repository.login(url, saved.username, saved.password)
            else -> Result.failure(IllegalArgumentException("Informe o usuário E a senha (ou deixe os dois em branco)"))
        }
    }
}
