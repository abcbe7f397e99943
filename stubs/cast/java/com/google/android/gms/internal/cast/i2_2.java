/*
 * Stand-in for protobuf-lite's Internal.ProtobufList as shaded into play-services-cast (not served
 * on Maven Central): the type of a message's repeated field.
 */
package com.google.android.gms.internal.cast;

import java.util.List;

public interface i2_2 extends List<Object> {
}
