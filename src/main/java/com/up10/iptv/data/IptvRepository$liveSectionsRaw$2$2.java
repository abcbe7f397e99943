/*
 * The lambdas of IptvRepository.liveSectionsRaw, as the static methods MappingFunction kinds 11-13
 * and SectionFilter kind 0 call: shown in the aggregate sections, category, sort key (channel
 * number, unnumbered last) and text match.
 */
package com.up10.iptv.data;

import com.up10.iptv.IptvApp;

public final class IptvRepository$liveSectionsRaw$2$2 {
    public static boolean isVisible(LiveStream stream) {
        return !IptvApp.Companion.getRepository().isHidden("live", stream.getCategoryId());
    }

    public static String categoryOf(LiveStream stream) {
        return stream.getCategoryId();
    }

    public static Comparable<?> sortKey(LiveStream stream) {
        return stream.getNum() != null ? stream.getNum() : Integer.MAX_VALUE;
    }

    public static boolean matches(LiveStream stream, String text) {
        return IptvRepository.norm(stream.getName()).contains(IptvRepository.norm(text));
    }
}
