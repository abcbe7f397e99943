/*
 * Abstract contract for a stream source with client binding, attach, detach and close, position
 * and session queries, and readiness checks. getDefaults returns the shared empty lookup map
 * unless a subclass overrides it. The attach, detach, pause and resume lifecycle hooks do nothing
 * by default, so subclasses override only those they need.
 */
package R;

import androidx.compose.runtime.CompositionObserverHolder;
import androidx.compose.runtime.ControlledComposition;
import androidx.compose.runtime.MovableContentState;
import androidx.compose.runtime.MovableContentStateReference;
import androidx.compose.runtime.PersistentCompositionLocalMap;
import kotlin.coroutines.CoroutineContext;
import kotlin.jvm.functions.Function2;

import java.util.Set;

public abstract class StreamSource {
    public abstract void bind(ControlledComposition client, Function2 content);

    public abstract void close(ControlledComposition client);

    public abstract void detach(ControlledComposition client);

    public PersistentCompositionLocalMap getDefaults() {
        // The same shared instance is returned on every call.
        return Defaults.defaultPolicy;
    }

    public abstract CoroutineContext getFlow();

    public abstract long getPosition();

    public abstract CompositionObserverHolder getSession();

    public abstract boolean isClosed();

    public void onAttach(ViewModelState viewModelState) {
    }

    public void onDetach(ViewModelState viewModelState) {
    }

    public void onPause() {
    }

    public void onResume() {
    }

    public abstract MovableContentState open(MovableContentStateReference reference);

    public abstract void attach(ControlledComposition client);

    public abstract boolean isActive();

    public abstract boolean isReady();

    public abstract void update(Set set);
}
