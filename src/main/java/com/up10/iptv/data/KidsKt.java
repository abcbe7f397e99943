/*
 * Keeps one shared W5.j_2, built once from the text \p{Mn}+ and returned by a getter.
 */
package com.up10.iptv.data;

public final class KidsKt {
    private static final W5.j_2 DIACRITICS = new W5.j_2("\\p{Mn}+");

    public static final W5.j_2 getDIACRITICS() {
        return DIACRITICS;
    }
}
