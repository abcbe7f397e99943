/*
 * Keeps one shared W5.j_2, built once from the text \p{Mn}+ and returned by a getter.
 */
package com.up10.iptv.data;

public final class KidsKt {
    private static final kotlin.text.Regex DIACRITICS = new kotlin.text.Regex("\\p{Mn}+");

    public static final kotlin.text.Regex getDIACRITICS() {
        return DIACRITICS;
    }
}
