package R;

import static org.junit.Assert.assertTrue;

import androidx.compose.runtime.RememberedCoroutineScope;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.Job;
import kotlinx.coroutines.JobKt;
import org.junit.Test;

// Java: RememberedCoroutineScope is internal to Kotlin callers.
public class ReloadCallbackTest {
    @Test
    public void leavingTheCompositionCancelsTheRememberedScope() {
        RememberedCoroutineScope scope = new RememberedCoroutineScope(JobKt.Job(null), EmptyCoroutineContext.INSTANCE);
        Job job = (Job) scope.getCoroutineContext().get(Job.Key);
        new ReloadCallback(scope).onForgotten();
        assertTrue(job.isCancelled());
    }
}
