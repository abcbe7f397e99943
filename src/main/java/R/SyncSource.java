/*
 * Combines PersistentLookup and LocalLookup into one type and adds no members of its own.
 */
package R;

public interface SyncSource extends maps.PersistentLookup, LocalLookup {
}
