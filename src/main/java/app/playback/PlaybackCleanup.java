/*
 * Stops remote polling and listening. It cancels and clears RemoteJobs.pollJob, then, if listening
 * is set, unregisters hostListener from the host.
 */
package app.playback;

import R.Disposal;
import R.StateBox;
import coroutines.Task;
import media.ControllerHandle;
import remote.RemoteJobs;
import remote.RemoteState;

public final class PlaybackCleanup implements Disposal {
    @Override
    public final void run() {
        StateBox status = RemoteState.status;
        Task job = RemoteJobs.pollJob;
        if (job != null) {
            job.cancelWith(null);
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
