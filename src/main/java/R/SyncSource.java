/*
 * Combines PersistentLookup and LocalLookup into one type and adds no members of its own.
 */
package R;

import androidx.compose.runtime.CompositionLocalMap;
import androidx.compose.runtime.external.kotlinx.collections.immutable.PersistentMap;

public interface SyncSource extends PersistentMap, CompositionLocalMap {
}
