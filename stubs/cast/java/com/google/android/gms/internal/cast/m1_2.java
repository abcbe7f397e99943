/*
 * Stand-in for the Cast message held in l1's repeated field (play-services-cast, not served on
 * Maven Central); l1 names only its class.
 */
package com.google.android.gms.internal.cast;

public abstract class m1_2 extends d2_2 {
}
