/*
 * Tests a possibly null image string. Null always fails. Otherwise three W5.t_2 checks and a
 * length above 12 must all pass.
 */
package com.up10.iptv.data;

public final class ModelsKt {
    public static final boolean validImage(String str) {
        if (str != null) {
            boolean z = W5.t_2.X(str, "http", true) && !W5.t_2.R(str, "null", true) && !W5.t_2.R(str, "/", true) && str.length() > 12;
            return z;
        }
        return false;
    }
}
