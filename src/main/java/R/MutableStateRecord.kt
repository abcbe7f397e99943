/*
 * Compose's ParcelableSnapshotMutableState, which is package-private in the runtime: a snapshot
 * state holding a value under a mutation policy. The runtime's mutableStateOf makes that class on
 * Android, and this one hands every member to it.
 */
package R

import androidx.compose.runtime.SnapshotMutationPolicy
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.snapshots.SnapshotMutableState

@Suppress("UNCHECKED_CAST")
class MutableStateRecord<T>(value: T, policy: SnapshotMutationPolicy<T>) :
    SnapshotMutableState<T> by (mutableStateOf(value, policy) as SnapshotMutableState<T>)
