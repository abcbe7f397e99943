/*
 * Tests an item against a text using the matches helper of the live, movie or series section
 * builder. Kind 0 is live and kind 1 is movies. Every other kind is series, and the item is cast
 * to the matching type.
 */
package com.up10.iptv.data;

import kotlin.jvm.functions.Function2;

/** Lambdas de dois argumentos (item e texto); [kind] escolhe qual chamar. */
public final class SectionFilter implements Function2 {
    public final int kind;

    public SectionFilter(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        switch (this.kind) {
            // The second argument is always cast to String, so a non-String value fails here for
            // every kind.
            case 0:
                return IptvRepository$liveSectionsRaw$2$2.matches((LiveStream) obj, (String) obj2);
            case 1:
                return IptvRepository$movieSectionsRaw$2$2.matches((VodStream) obj, (String) obj2);
            default:
                return IptvRepository$seriesSectionsRaw$2$2.matches((SeriesItem) obj, (String) obj2);
        }
    }
}
