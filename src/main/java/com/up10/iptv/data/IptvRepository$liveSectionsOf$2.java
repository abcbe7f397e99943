/*
 * The category lambda that IptvRepository.liveSectionsOf hands to Parental.filter, as the static
 * method MappingFunction kind 10 calls.
 */
package com.up10.iptv.data;

public final class IptvRepository$liveSectionsOf$2 {
    public static String categoryOf(LiveStream stream) {
        return stream.getCategoryId();
    }
}
