/*
 * Stops remote polling and listening. It cancels and clears RemoteJobs.pollJob, then, if listening
 * is set, unregisters hostListener from the host.
 */
package app.playback;

import androidx.compose.runtime.DisposableEffectResult;
import androidx.compose.runtime.MutableState;
import java.util.concurrent.CancellationException;
import kotlinx.coroutines.Job;
import media.ControllerHandle;
import remote.RemoteJobs;
import remote.RemoteState;

public final class PlaybackCleanup implements DisposableEffectResult {
    @Override
    public final void dispose() {
        MutableState status = RemoteState.status;
        Job job = RemoteJobs.pollJob;
        if (job != null) {
            job.cancel((CancellationException) null);
        }

        RemoteJobs.pollJob = null;
        if (RemoteState.listening) {
            // The flag is cleared even when host is null, so a repeat run skips the unregister
            // step.
            RemoteState.listening = false;
            ControllerHandle host = RemoteState.host;
            if (host != null) {
                host.unregister(RemoteState.hostListener);
            }
        }
    }
}
