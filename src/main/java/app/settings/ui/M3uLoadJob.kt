/*
 * The coroutine that opens an M3U list for the server form and the saved-list cards: it has the
 * repository load the list (kept with its name and guide address and made current), fills the
 * M3U fields on success, shows the outcome, reloads both saved lists, bumps the focus tick and
 * frees the guard. The compiled callers build it with a trailing completion, which a new job
 * doesn't have (null).
 */
package app.settings.ui

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import com.up10.iptv.data.IptvRepository
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope

class M3uLoadJob(
    private val repo: IptvRepository,
    private val link: String,
    private val name: String,
    private val epg: String,
    private val ok: MutableState<Boolean>,
    private val message: MutableState<String?>,
    private val linkField: MutableState<String>,
    private val nameField: MutableState<String>,
    private val guard: MutableState<String?>,
    private val servers: MutableState<List<String>>,
    private val m3us: MutableState<List<IptvRepository.SavedM3u>>,
    private val tick: MutableIntState,
    @Suppress("UNUSED_PARAMETER") completion: Continuation<*>?,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        repo.loadM3u(link, name, epg).onSuccess {
            linkField.value = link
            nameField.value = name
            ok.value = true
            message.value = it
        }.onFailure { message.value = it.message }
        servers.value = repo.savedServers
        m3us.value = repo.savedM3us.toList()
        tick.intValue++
        guard.value = null
    }
}
