/*
 * Stand-in for protobuf-lite's RawMessageInfo as shaded into play-services-cast (not served on
 * Maven Central): a message's schema, the encoded info string and the field names and classes it
 * refers to, kept with the message's default instance.
 */
package com.google.android.gms.internal.cast;

public final class E2_2 {
    public final d2_2 defaultInstance;
    public final String info;
    public final Object[] objects;

    public E2_2(d2_2 defaultInstance, String info, Object[] objects) {
        this.defaultInstance = defaultInstance;
        this.info = info;
        this.objects = objects;
    }
}
