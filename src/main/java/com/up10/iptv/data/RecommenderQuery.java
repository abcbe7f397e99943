/*
 * Captures thirteen values at construction and passes them, together with each item it is called
 * with, to Recommender.scoreItem. One instance can therefore score many items against the same
 * context. The HashMaps and function objects are kept by reference, so scoreItem sees their
 * contents as they are at call time.
 */
package com.up10.iptv.data;

import kotlin.jvm.functions.Function1;

import java.util.HashMap;
import java.util.Set;

/** Lambda do [Recommender] que guarda os valores capturados e os repassa a cada item. */
public final class RecommenderQuery implements Function1 {
    public final Function1 properties;
    public final Set tags;
    public final HashMap privacy;
    public final double settings;
    public final String title;
    public final HashMap flags;
    public final Function1 fourth;
    public final Function1 launches;
    public final long labels;
    public final double supportWeight;
    public final Function1 third;

    public final Function1 startDate;

    /**
     * The parameters follow the same order that Recommender.scoreItem takes, and invoke adds the
     * item as the final argument.
     */
    public RecommenderQuery(HashMap privacy, Function1 properties, double supportWeight, Set tags, Function1 fourth, Function1 launches, long labels, String title, Function1 startDate, HashMap flags, double settings, Function1 third, long endDate) {
        this.privacy = privacy;
        this.properties = properties;
        this.supportWeight = supportWeight;
        this.tags = tags;
        this.fourth = fourth;
        this.launches = launches;
        this.labels = labels;
        this.title = title;
        this.startDate = startDate;
        this.flags = flags;
        this.settings = settings;
        this.third = third;
        this.endDate = endDate;
    }

    @Override
    public final Object invoke(Object obj) {
        HashMap hashMap = this.privacy;
        HashMap map = this.flags;
        double weight = this.settings;
        // Passes every captured field unchanged and returns whatever scoreItem returns.
        return Recommender.scoreItem(hashMap, this.properties, this.supportWeight, this.tags, this.fourth, this.launches, this.labels, this.title, this.startDate, map, weight, this.third, this.endDate, obj);
    }

    /**
     * endDate is declared after the constructor but is still a final field assigned there.
     */
    public final long endDate;
}
