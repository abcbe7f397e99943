/*
 * Abstract contract for a stream source with client binding, attach, detach and close, position
 * and session queries, and readiness checks. getDefaults returns the shared empty lookup map
 * unless a subclass overrides it. The attach, detach, pause and resume lifecycle hooks do nothing
 * by default, so subclasses override only those they need.
 */
package R;

import java.util.Set;

public abstract class StreamSource {
    public abstract void bind(StreamClient client, functions.ComposeQueryAction composeQueryAction);

    public abstract void close(StreamClient client);

    public abstract void detach(StreamClient client);

    public SyncSource getDefaults() {
        // The same shared instance is returned on every call.
        return Defaults.defaultPolicy;
    }

    public abstract continuation.CoroutineEnv getFlow();

    public abstract long getPosition();

    public abstract SessionInfo getSession();

    public abstract boolean isClosed();

    public void onAttach(ViewModelState viewModelState) {
    }

    public void onDetach(ViewModelState viewModelState) {
    }

    public void onPause() {
    }

    public void onResume() {
    }

    public abstract OpenResult open(SettingsComponents v8Settings);

    public abstract void attach(StreamClient client);

    public abstract boolean isActive();

    public abstract boolean isReady();

    public abstract void update(Set set);
}
