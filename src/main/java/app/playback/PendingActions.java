/*
 * Holds a shared set of actions and runs all of them on demand. A failure is recorded, and the
 * rest still run.
 */
package app.playback;

import kotlin.collections.CollectionsKt;
import kotlin.ResultKt;
import kotlin.jvm.functions.Function0;

import java.util.LinkedHashSet;

public abstract class PendingActions {
    public static final LinkedHashSet pendingTasks = new LinkedHashSet();

    public static void runPending() {
        LinkedHashSet tasks = pendingTasks;
        Iterable snapshot;
        // copy under the lock, run the tasks outside it
        synchronized (tasks) {
            snapshot = CollectionsKt.toList(tasks);
        }

        // Looping over the copy lets a task add to pendingTasks without a
        // ConcurrentModificationException. Nothing here removes tasks, so each call runs every
        // registered task again.
        for (Function0 task : (Iterable<Function0>) snapshot) {
            try {
                task.invoke();
            } catch (Throwable t) {
                ResultKt.createFailure(t);
            }
        }
    }
}
