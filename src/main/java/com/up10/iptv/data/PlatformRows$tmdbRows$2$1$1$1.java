/*
 * The TMDB ids PlatformRows.tmdbRows indexes the catalogue by: the one a panel gives a film or
 * series, or null when it gives none.
 */
package com.up10.iptv.data;

public final class PlatformRows$tmdbRows$2$1$1$1 {
    private PlatformRows$tmdbRows$2$1$1$1() {
    }

    public static String movieTmdbId(VodStream movie) {
        return HighlightsRepository$tmdbHighlights$2$1.tmdbId(movie.getTmdb());
    }

    public static String seriesTmdbId(SeriesItem series) {
        return HighlightsRepository$tmdbHighlights$2$1.tmdbId(series.getTmdb());
    }
}
