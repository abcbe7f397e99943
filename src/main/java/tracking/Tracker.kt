/*
 * The part of Compose's SnapshotStateObserver.ObservedScopeMap that R.RefCounter reaches and that
 * is private in the real class: the count of derived-state calculations under way
 * (deriveStateScopeCount).
 */
package tracking

class Tracker {
    @JvmField
    var reentryCount = 0
}
