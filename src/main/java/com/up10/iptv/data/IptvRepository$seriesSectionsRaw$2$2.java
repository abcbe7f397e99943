/*
 * The lambdas of IptvRepository.seriesSectionsRaw, as the static methods MappingFunction kinds
 * 17-19 and SectionFilter kind 2 call: shown in the aggregate sections, category, sort key (last
 * changed first) and text match.
 */
package com.up10.iptv.data;

import com.up10.iptv.IptvApp;

import kotlin.text.StringsKt;

public final class IptvRepository$seriesSectionsRaw$2$2 {
    public static boolean isVisible(SeriesItem series) {
        return !IptvApp.Companion.getRepository().isHidden("series", series.getCategoryId());
    }

    public static String categoryOf(SeriesItem series) {
        return series.getCategoryId();
    }

    public static Comparable<?> sortKey(SeriesItem series) {
        Long changed = series.getLastModified() != null ? StringsKt.toLongOrNull(series.getLastModified()) : null;
        return -(changed != null ? changed : 0L);
    }

    public static boolean matches(SeriesItem series, String text) {
        return IptvRepository.norm(series.getName()).contains(IptvRepository.norm(text));
    }
}
