/*
 * Body of the channel filter inside GamesRepository.refreshBrasileirao, as a static method: the
 * Premiere channels, which carry every Brasileirão game.
 */
package com.up10.iptv.data;

public final class GamesRepository$refreshBrasileirao$2$1 {
    private GamesRepository$refreshBrasileirao$2$1() {
    }

    public static boolean isMatch(LiveStream stream) {
        return GamesRepository.INSTANCE.norm(stream.getName()).contains("premiere");
    }
}
