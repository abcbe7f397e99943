/*
 * Runs a one-argument helper chosen by kind, covering movie and series keys, byte and value
 * formatters, Recommender readers, TitleLogos fields and TrailerFinder extractors. Each case casts
 * the argument to its helper's type, so kind and argument must agree. Every value above 13 goes to
 * TrailerFinder.matchGroup.
 */
package com.up10.iptv.data;

import N5.c_2;

/** Lambdas de um argumento agrupadas; [kind] escolhe qual chamar. */
public final class ItemFunction implements c_2 {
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
                return Recommender.scoreOf((A5.i_2) obj);
            case 7:
                return Recommender.keyOf((A5.i_2) obj);
            case 8:
                return Recommender.weightOf((A5.i_2) obj);
            case 9:
                return Recommender.titleOf((A5.i_2) obj);
            case 10:
                return TitleLogos.logoPath((L4.j_2) obj);
            case 11:
                return TitleLogos.logoLanguage((L4.j_2) obj);
            // Kinds 12 and 14 both take a W5.f_2 and pass it to different TrailerFinder helpers.
            case 12:
                return TrailerFinder.matchValue((W5.f_2) obj);
            case 13:
                return TrailerFinder.pairKey((A5.i_2) obj);
            default:
                return TrailerFinder.matchGroup((W5.f_2) obj);
        }
    }
}
