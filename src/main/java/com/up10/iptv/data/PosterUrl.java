/*
 * Rewrites a poster address by running it through three W5.t_2.W calls in a fixed chain, where
 * each result feeds the next call.
 */
package com.up10.iptv.data;

/**
 * Troca capas do TMDB nos tamanhos original, w1280 e w780 pelo w342.
 * URLs sem esses caminhos passam intactas; null → null.
 */
public final class PosterUrl {
    public  static final PosterUrl INSTANCE;
    public static final int $stable;

    static {
        PosterUrl posterUrl = new PosterUrl();
        INSTANCE = posterUrl;
        $stable = 0;
    }

    private PosterUrl() {
    }

    public final String small(String str) {
        // A null input makes every step yield null, so W5.t_2.W is never called with null and
        // small(null) returns null.
        String strW = str != null ? kotlin.text.StringsKt.replace(str, "image.tmdb.org/t/p/original/", "image.tmdb.org/t/p/w342/", false) : null;
        String strW2 = strW != null ? kotlin.text.StringsKt.replace(strW, "image.tmdb.org/t/p/w1280/", "image.tmdb.org/t/p/w342/", false) : null;
        return strW2 != null ? kotlin.text.StringsKt.replace(strW2, "image.tmdb.org/t/p/w780/", "image.tmdb.org/t/p/w342/", false) : null;
    }
}
