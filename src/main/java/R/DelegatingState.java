/*
 * Forwards every read and write to a wrapped StateValue while also serving as a coroutine Scope
 * whose context is the supplied environment. One object can therefore be handed both where state
 * and where a scope is expected.
 */
package R;

public final class DelegatingState implements StateValue, coroutines.Scope {
    public final StateValue state;
    public final continuation.CoroutineEnv context;

    public DelegatingState(StateValue stateValue, continuation.CoroutineEnv context) {
        this.state = stateValue;
        this.context = context;
    }

    @Override
    public final Object getValue() {
        return this.state.getValue();
    }

    @Override
    public final continuation.CoroutineEnv getContext() {
        return this.context;
    }

    @Override
    public final void setValue(Object value) {
        this.state.setValue(value);
    }
}
