/*
 * The keys HighlightsRepository.tmdbHighlights indexes the catalogue by: the TMDB id a panel gives
 * a film or series (null when it gives none) and the title key (RecommenderKt.titleKey).
 */
package com.up10.iptv.data;

public final class HighlightsRepository$tmdbHighlights$2$1 {
    private HighlightsRepository$tmdbHighlights$2$1() {
    }

    /** A panel's TMDB id, or null for none ("", "0"). */
    static String tmdbId(String id) {
        return id == null || id.isBlank() || id.trim().equals("0") ? null : id.trim();
    }

    public static String movieTmdbId(VodStream movie) {
        return tmdbId(movie.getTmdb());
    }

    public static String seriesTmdbId(SeriesItem series) {
        return tmdbId(series.getTmdb());
    }

    public static String movieKey(VodStream movie) {
        return RecommenderKt.titleKey(movie.getName());
    }

    public static String seriesKey(SeriesItem series) {
        return RecommenderKt.titleKey(series.getName());
    }
}
