/*
 * Bodies of the small lambdas inside GamesRepository.load, as static methods: the channel key the
 * pool is de-duplicated by, the game key, and the start time and title games are sorted by.
 */
package com.up10.iptv.data;

public final class GamesRepository$load$2 {
    private GamesRepository$load$2() {
    }

    /** Same channel listed in several categories: one normalized name. */
    public static String liveKey(LiveStream stream) {
        return GamesRepository.INSTANCE.norm(stream.getName());
    }

    /** The same match reported by two leagues (a cup and its league): one home|away key. */
    public static String gameKey(Game game) {
        return GamesRepository.INSTANCE.norm(game.getHome().getName()) + "|" + GamesRepository.INSTANCE.norm(game.getAway().getName());
    }

    public static long gameStart(Game game) {
        return game.getStartMs();
    }

    public static String gameTitle(Game game) {
        return game.getHome().getName() + " x " + game.getAway().getName();
    }
}
