/*
 * Body of the parameter formatter inside LicencaCompra.call, as a static method: one query
 * parameter as name=value, both URL-encoded.
 */
package com.up10.iptv.data;

import java.net.URLEncoder;
import java.util.Map;

public final class LicencaCompra$call$2 {
    private LicencaCompra$call$2() {
    }

    public static String formatEntry(Map.Entry entry) {
        try {
            return URLEncoder.encode(String.valueOf(entry.getKey()), "UTF-8") + "=" + URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8");
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
