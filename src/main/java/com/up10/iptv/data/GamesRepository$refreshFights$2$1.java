/*
 * Body of the channel filter inside GamesRepository.refreshFights, as a static method: the fight
 * channels (Combate, UFC).
 */
package com.up10.iptv.data;

public final class GamesRepository$refreshFights$2$1 {
    private GamesRepository$refreshFights$2$1() {
    }

    public static boolean isMatch(LiveStream stream) {
        String name = GamesRepository.INSTANCE.norm(stream.getName());
        return name.contains("combate") || name.contains("ufc");
    }
}
