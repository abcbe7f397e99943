/*
 * The lambdas of IptvRepository.movieSectionsRaw, as the static methods MappingFunction kinds
 * 14-16 and SectionFilter kind 1 call: category, shown in the aggregate sections, sort key (newest
 * added first) and text match.
 */
package com.up10.iptv.data;

import com.up10.iptv.IptvApp;

import kotlin.text.StringsKt;

public final class IptvRepository$movieSectionsRaw$2$2 {
    public static String categoryOf(VodStream movie) {
        return movie.getCategoryId();
    }

    public static boolean isVisible(VodStream movie) {
        return !IptvApp.Companion.getRepository().isHidden("movie", movie.getCategoryId());
    }

    public static Comparable<?> sortKey(VodStream movie) {
        Long added = movie.getAdded() != null ? StringsKt.toLongOrNull(movie.getAdded()) : null;
        return -(added != null ? added : 0L);
    }

    public static boolean matches(VodStream movie, String text) {
        return IptvRepository.norm(movie.getName()).contains(IptvRepository.norm(text));
    }
}
