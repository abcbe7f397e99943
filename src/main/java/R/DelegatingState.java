/*
 * Forwards every read and write to a wrapped StateValue while also serving as a coroutine Scope
 * whose context is the supplied environment. One object can therefore be handed both where state
 * and where a scope is expected.
 */
package R;

import androidx.compose.runtime.MutableState;
import kotlin.coroutines.CoroutineContext;
import kotlin.jvm.functions.Function1;
import kotlinx.coroutines.CoroutineScope;

public final class DelegatingState implements MutableState, CoroutineScope {
    public final MutableState state;
    public final CoroutineContext context;

    public DelegatingState(MutableState stateValue, CoroutineContext context) {
        this.state = stateValue;
        this.context = context;
    }

    @Override
    public final Object getValue() {
        return this.state.getValue();
    }

    @Override
    public final CoroutineContext getCoroutineContext() {
        return this.context;
    }

    @Override
    public final void setValue(Object value) {
        this.state.setValue(value);
    }

    @Override
    public final Object component1() {
        return this.state.component1();
    }

    @Override
    public final Function1 component2() {
        return this.state.component2();
    }
}
