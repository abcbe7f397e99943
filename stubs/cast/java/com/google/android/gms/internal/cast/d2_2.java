/*
 * Stand-in for protobuf-lite's GeneratedMessageLite as shaded into play-services-cast (here under
 * its R8 name; Play services are not served on Maven Central): the base of the SDK's generated
 * messages. e() registers a message class with its default instance; h() is each message's
 * generated switch (dynamicMethod) that answers the runtime's requests by number.
 */
package com.google.android.gms.internal.cast;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public abstract class d2_2 {
    static final Map<Class<?>, d2_2> defaultInstances = new ConcurrentHashMap<>();

    public static void e(Class<?> type, d2_2 defaultInstance) {
        defaultInstances.put(type, defaultInstance);
    }

    public abstract Object h(int method, d2_2 other);
}
