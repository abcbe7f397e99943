/*
 * Holds a shared set of actions and runs all of them on demand. A failure is recorded, and the
 * rest still run.
 */
package app.playback;

import collections.CollectionMerges;
import errors.ErrorLog;
import functions.ComposeAction;

import java.util.LinkedHashSet;

public abstract class PendingActions {
    public static final LinkedHashSet pendingTasks = new LinkedHashSet();

    public static void runPending() {
        LinkedHashSet tasks = pendingTasks;
        Iterable snapshot;
        // copy under the lock, run the tasks outside it
        synchronized (tasks) {
            snapshot = CollectionMerges.toListCopy(tasks);
        }

        // Looping over the copy lets a task add to pendingTasks without a
        // ConcurrentModificationException. Nothing here removes tasks, so each call runs every
        // registered task again.
        for (ComposeAction task : (Iterable<ComposeAction>) snapshot) {
            try {
                task.run();
            } catch (Throwable t) {
                ErrorLog.record(t);
            }
        }
    }
}
