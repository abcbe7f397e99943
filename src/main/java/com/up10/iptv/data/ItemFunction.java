/*
 * Runs a one-argument helper chosen by kind, covering movie and series keys, byte and value
 * formatters, Recommender readers, TitleLogos fields and TrailerFinder extractors. Each case casts
 * the argument to its helper's type, so kind and argument must agree. Every value above 13 goes to
 * TrailerFinder.matchGroup.
 */
package com.up10.iptv.data;

import kotlin.jvm.functions.Function1;

/** Lambdas de um argumento agrupadas; [kind] escolhe qual chamar. */
public final class ItemFunction implements Function1 {
    public final int kind;

    public ItemFunction(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (this.kind) {
            case 0:
                return IptvRepository.movieKey((VodStream) obj);
            case 1:
                return LicenseManager.hexByte((Byte) obj);
            case 2:
                return NetTest.formatValue((Integer) obj);
            case 3:
                return Parental.formatByte((Byte) obj);
            case 4:
                return PlatformRows.movieKey((VodStream) obj);
            case 5:
                return PlatformRows.seriesKey((SeriesItem) obj);
            // Kinds 6 to 9 and 13 all take an A5.i_2 and differ only in which Recommender or
            // TrailerFinder helper reads it.
            case 6:
                return Recommender.scoreOf((kotlin.Pair) obj);
            case 7:
                return Recommender.keyOf((kotlin.Pair) obj);
            case 8:
                return Recommender.weightOf((kotlin.Pair) obj);
            case 9:
                return Recommender.itemOf((kotlin.Pair) obj);
            case 10:
                return TitleLogos.logoPath((com.google.gson.JsonObject) obj);
            case 11:
                return TitleLogos.logoLanguage((com.google.gson.JsonObject) obj);
            // Kinds 12 and 14 both take a W5.f_2 and pass it to different TrailerFinder helpers.
            case 12:
                return TrailerFinder.matchValue((kotlin.text.MatchResult) obj);
            case 13:
                return TrailerFinder.pairKey((kotlin.Pair) obj);
            default:
                return TrailerFinder.matchGroup((kotlin.text.MatchResult) obj);
        }
    }
}
