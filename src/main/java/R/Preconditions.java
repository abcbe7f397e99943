/*
 * Helpers that always throw, IllegalArgumentException or IllegalStateException with the given
 * message, and never return normally.
 */
package R;

public abstract class Preconditions {
    public static final void failArgument(String str) {
        throw new IllegalArgumentException(str);
    }

    public static final void failState(String str) {
        throw new IllegalStateException(str);
    }
}
