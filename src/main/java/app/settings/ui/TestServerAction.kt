/*
 * Wraps a server test in a suspendable call object. The constructor captures the repository, the
 * credentials and the shared UI states, and calling the object runs the test and writes the
 * outcome back into those states.
 */
package app.settings.ui

import androidx.compose.runtime.MutableState
import com.up10.iptv.data.IptvRepository

/** Tests the server in [state], shows the outcome, then clears the pending test. */
internal class TestServerAction(
    private val repository: IptvRepository,
    private val username: String?,
    private val password: String?,
    private val state: MutableState<String>,
    private val isTestOk: MutableState<Boolean>,
    private val errorMessage: MutableState<String?>,
    private val pendingTest: MutableState<String?>,
) {
    suspend operator fun invoke() {
        val url = state.value
        // The URL is read from state when the object is called, not when it is constructed.
        val result = repository.testServer(url, username, password)
        result.onSuccess { message ->
            isTestOk.value = true
            errorMessage.value = message
        }.onFailure { err ->
            isTestOk.value = false
            errorMessage.value = err.message
        }
        // pendingTest is cleared after either outcome.
        pendingTest.value = null
    }
}
