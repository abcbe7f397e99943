/*
 * A value holder for a search outcome: a movies list, a series list, the number asked and a
 * missing list. Equality, hashing and text output are all built from these four fields.
 */
package com.up10.iptv.ai;


import java.util.List;

public final class MovieSearchResult {
    public final List movies;
    public final List series;
    public final int asked;
    public final Object missing;

    /**
     * No argument is null-checked, but equals and hashCode call methods on every field, so all
     * four must be non-null.
     */
    public MovieSearchResult(List movies, List series, int asked, List missing) {
        this.movies = movies;
        this.series = series;
        this.asked = asked;
        this.missing = missing;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof MovieSearchResult)) {
            return false;
        }
        MovieSearchResult movieSearchResult = (MovieSearchResult) other;
        if (!this.movies.equals(movieSearchResult.movies)) {
            return false;
        }
        if (!this.series.equals(movieSearchResult.series)) {
            return false;
        }
        if (this.asked != movieSearchResult.asked) {
            return false;
        }
        return this.missing.equals(movieSearchResult.missing);
    }

    @Override
    public final int hashCode() {
        // Uses the usual multiplier-31 chain. For example, hashes 1 and 2, asked 3 and missing
        // hash 4 give ((1*31+2)*31+3)*31+4 = 31810.
        return this.missing.hashCode() + ((((this.movies.hashCode() * 31) + this.series.hashCode()) * 31 + this.asked) * 31);
    }

    @Override
    public final String toString() {
        // The output is labelled Result rather than with the class name.
        return "Result(movies=" + this.movies + ", series=" + this.series + ", asked=" + this.asked + ", missing=" + this.missing + ")";
    }
}
