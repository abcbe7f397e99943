/*
 * Tests a possibly null image string. Null always fails. Otherwise three W5.t_2 checks and a
 * length above 12 must all pass.
 */
package com.up10.iptv.data;

public final class ModelsKt {
    public static final boolean validImage(String str) {
        if (str != null) {
            boolean z = kotlin.text.StringsKt.startsWith(str, "http", true) && !kotlin.text.StringsKt.endsWith(str, "null", true) && !kotlin.text.StringsKt.endsWith(str, "/", true) && str.length() > 12;
            return z;
        }
        return false;
    }
}
