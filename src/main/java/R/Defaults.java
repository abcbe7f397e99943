/*
 * Holds the single empty lookup map that StreamSource.getDefaults returns as its default policy.
 */
package R;

public abstract class Defaults {
    public static final lookups.LookupMap defaultPolicy = lookups.LookupMap.EMPTY;
}
