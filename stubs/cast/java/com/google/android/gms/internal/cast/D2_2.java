/*
 * Stand-in for protobuf-lite's ProtobufArrayList as shaded into play-services-cast (not served on
 * Maven Central): a repeated field's list; n is the shared empty list a new message starts with.
 */
package com.google.android.gms.internal.cast;

import java.util.ArrayList;

public final class D2_2 extends ArrayList<Object> implements i2_2 {
    public static final D2_2 n = new D2_2();
}
