/*
 * The player's link to a remote playback host: the host and the listener registered on it while
 * listening, its status text, and the job that polls it (RemoteJobs). PlaybackCleanup ends the link
 * when the player screen goes.
 */
package remote

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import kotlinx.coroutines.Job
import media.ControllerHandle

object RemoteState {
    @JvmField val status: MutableState<String?> = mutableStateOf(null)
    @JvmField var listening = false
    @JvmField var host: ControllerHandle? = null
    @JvmField var hostListener: Any? = null
}

object RemoteJobs {
    @JvmField var pollJob: Job? = null
}
