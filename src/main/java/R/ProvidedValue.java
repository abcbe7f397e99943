/*
 * Wraps a value supplied by a provider together with its nullable, policy and eager settings.
 * resolved always starts true.
 */
package R;

import androidx.compose.runtime.ComposerKt;
import androidx.compose.runtime.CompositionLocal;
import androidx.compose.runtime.SnapshotMutationPolicy;
import kotlin.KotlinNothingValueException;

public final class ProvidedValue {
    public final CompositionLocal provider;
    public final boolean nullable;
    public final SnapshotMutationPolicy policy;
    public final boolean eager;
    public final Object value;
    public boolean resolved;

    public ProvidedValue(CompositionLocal provider, Object value, boolean nullable, SnapshotMutationPolicy policy, boolean eager) {
        this.provider = provider;
        this.nullable = nullable;
        this.policy = policy;
        this.eager = eager;
        this.value = value;
        this.resolved = true;
    }

    /**
     * When nullable is set, the result is always null, even if a value is stored. Otherwise a
     * non-null value is returned. A null value reports an error and then throws
     * UnexpectedStateException.
     */
    public final Object getValue() {
        Object current = this.value;
        if (this.nullable) {
            return null;
        }
        if (current != null) {
            return current;
        }
        ComposerKt.composeRuntimeError("Unexpected form of a provided value");
        throw new KotlinNothingValueException();
    }
}
