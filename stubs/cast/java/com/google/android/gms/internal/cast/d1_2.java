/*
 * Stand-in for the builder of the Cast message l1 (a GeneratedMessageLite.Builder shaded into
 * play-services-cast, not served on Maven Central): it starts from a new mutable message, which it
 * asks the default instance's switch for (method 4).
 */
package com.google.android.gms.internal.cast;

public final class d1_2 {
    public final d2_2 instance;

    public d1_2(d2_2 defaultInstance) {
        this.instance = (d2_2) defaultInstance.h(4, null);
    }
}
