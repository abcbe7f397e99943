/*
 * A Comparator over VodStream objects that parses each stream's added text as a long before
 * comparing.
 */
package com.up10.iptv.ai;

import com.up10.iptv.data.VodStream;

import kotlin.text.StringsKt;

import java.util.Comparator;

// Orders streams newest first by their numeric "added" value; missing or invalid values count as 0.
public final class AddedDateComparator implements Comparator {
    @Override
    public final int compare(Object left, Object right) {
        String rightAdded = ((VodStream) right).getAdded();
        long leftValue = 0L;
        Long parsedRight;
        long rightValue;
        // Text that toLongOrNull cannot parse falls back to 0, the same as a null value.
        if (rightAdded != null && (parsedRight = StringsKt.toLongOrNull(rightAdded)) != null) {
            rightValue = parsedRight;
        } else {
            rightValue = 0L;
        }
        String leftAdded = ((VodStream) left).getAdded();
        if (leftAdded != null) {
            Long parsedLeft = StringsKt.toLongOrNull(leftAdded);
            if (parsedLeft != null) {
                leftValue = parsedLeft;
            }
        }
        // Comparing right against left reverses the natural order, so streams with added values
        // 100 and 200 sort with 200 first. Equal values, including two missing ones, return 0.
        return kotlin.comparisons.ComparisonsKt.compareValues(Long.valueOf(rightValue), Long.valueOf(leftValue));
    }
}
