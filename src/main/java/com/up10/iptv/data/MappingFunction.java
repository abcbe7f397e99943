/*
 * Maps one argument through a helper chosen by kind. The helpers cover key and title extractors,
 * match tests, visibility and sort keys for live, movie and series sections, TMDB id readers,
 * formatters and error handlers. Each case casts the argument to the type its helper takes, so the
 * kind number and the argument type must agree or a ClassCastException follows. Values 0 to 28
 * each have their own case, and every other value, including 29, goes to IptvRepository.liveKey.
 */
package com.up10.iptv.data;

import kotlin.jvm.functions.Function1;

import java.util.List;
import java.util.Map;

/** Lambdas de um argumento agrupadas; [kind] escolhe qual chamar. */
public final class MappingFunction implements Function1 {
    public final int kind;

    public MappingFunction(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (this.kind) {
            // Kinds 0 to 3 use the GamesRepository load helpers. Kind 0 takes a LiveStream; kinds
            // 1 to 3 take a Game.
            case 0:
                return GamesRepository$load$2.liveKey((LiveStream) obj);
            case 1:
                return GamesRepository$load$2.gameKey((Game) obj);
            case 2:
                return GamesRepository$load$2.gameStart((Game) obj);
            case 3:
                return GamesRepository$load$2.gameTitle((Game) obj);
            case 4:
                return GamesRepository$refreshBrasileirao$2$1.isMatch((LiveStream) obj);
            case 5:
                return GamesRepository$refreshFights$2$1.isMatch((LiveStream) obj);
            // Kinds 6 to 9 come in movie and series pairs: 6 and 8 take a VodStream, 7 and 9 a
            // SeriesItem.
            case 6:
                return HighlightsRepository$tmdbHighlights$2$1.movieTmdbId((VodStream) obj);
            case 7:
                return HighlightsRepository$tmdbHighlights$2$1.seriesTmdbId((SeriesItem) obj);
            case 8:
                return HighlightsRepository$tmdbHighlights$2$1.movieKey((VodStream) obj);
            case 9:
                return HighlightsRepository$tmdbHighlights$2$1.seriesKey((SeriesItem) obj);
            // Kinds 10 to 19 supply the live, movie and series section helpers. The order of
            // category, visibility and sort key is not the same for each media type, so check the
            // case before reusing a number.
            case 10:
                return IptvRepository$liveSectionsOf$2.categoryOf((LiveStream) obj);
            case 11:
                return IptvRepository$liveSectionsRaw$2$2.isVisible((LiveStream) obj);
            case 12:
                return IptvRepository$liveSectionsRaw$2$2.categoryOf((LiveStream) obj);
            case 13:
                return IptvRepository$liveSectionsRaw$2$2.sortKey((LiveStream) obj);
            case 14:
                return IptvRepository$movieSectionsRaw$2$2.categoryOf((VodStream) obj);
            case 15:
                return IptvRepository$movieSectionsRaw$2$2.isVisible((VodStream) obj);
            case 16:
                return IptvRepository$movieSectionsRaw$2$2.sortKey((VodStream) obj);
            case 17:
                return IptvRepository$seriesSectionsRaw$2$2.isVisible((SeriesItem) obj);
            case 18:
                return IptvRepository$seriesSectionsRaw$2$2.categoryOf((SeriesItem) obj);
            case 19:
                return IptvRepository$seriesSectionsRaw$2$2.sortKey((SeriesItem) obj);
            // Kind 20 is the only case that takes a Map.Entry.
            case 20:
                return LicencaCompra$call$2.formatEntry((Map.Entry) obj);
            case 21:
                return PlatformRows$tmdbRows$2$1$1$1.movieTmdbId((VodStream) obj);
            case 22:
                return PlatformRows$tmdbRows$2$1$1$1.seriesTmdbId((SeriesItem) obj);
            // Kind 23 expects a boxed Byte, and any other boxed number fails the cast.
            case 23:
                return DeviceTransfer.hexByte((Byte) obj);
            case 24:
                return GameChannels.quoteLiteral((String) obj);
            // Kinds 25 and 27 take a Throwable, so instances with these kinds act as error
            // callbacks.
            case 25:
                return IptvRepository.onLoadError((Throwable) obj);
            case 26:
                return IptvRepository.joinList((List) obj);
            case 27:
                return IptvRepository.onRefreshError((Throwable) obj);
            case 28:
                return IptvRepository.seriesKey((SeriesItem) obj);
            default:
                return IptvRepository.liveKey((LiveStream) obj);
        }
    }
}
