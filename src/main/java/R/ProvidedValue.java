/*
 * Wraps a value supplied by a provider together with its nullable, policy and eager settings.
 * resolved always starts true.
 */
package R;

public final class ProvidedValue {
    public final ValueSource provider;
    public final boolean nullable;
    public final ValuePolicy policy;
    public final boolean eager;
    public final Object value;
    public boolean resolved;

    public ProvidedValue(ValueSource provider, Object value, boolean nullable, ValuePolicy policy, boolean eager) {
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
        Diagnostics.reportError("Unexpected form of a provided value");
        throw new core.UnexpectedStateException();
    }
}
