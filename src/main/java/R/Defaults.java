/*
 * Holds the single empty lookup map that StreamSource.getDefaults returns as its default policy.
 */
package R;

import androidx.compose.runtime.PersistentCompositionLocalMap;
import androidx.compose.runtime.internal.PersistentCompositionLocalHashMap;

public abstract class Defaults {
    public static final PersistentCompositionLocalMap defaultPolicy = PersistentCompositionLocalHashMap.Companion.getEmpty();
}
