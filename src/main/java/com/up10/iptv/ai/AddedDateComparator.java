package com.up10.iptv.ai;

import com.up10.iptv.data.VodStream;

import text.NumberParsing;

import java.util.Comparator;

// Orders streams newest first by their numeric "added" value; missing or invalid values count as 0.
public final class AddedDateComparator implements Comparator {
    @Override
    public final int compare(Object left, Object right) {
        String rightAdded = ((VodStream) right).getAdded();
        long leftValue = 0L;
        Long parsedRight;
        long rightValue;
        if (rightAdded != null && (parsedRight = NumberParsing.toLongOrNull(rightAdded)) != null) {
            rightValue = parsedRight;
        } else {
            rightValue = 0L;
        }
        String leftAdded = ((VodStream) left).getAdded();
        if (leftAdded != null) {
            Long parsedLeft = NumberParsing.toLongOrNull(leftAdded);
            if (parsedLeft != null) {
                leftValue = parsedLeft;
            }
        }
        return com.google.android.gms.internal.cast.n_2.l(Long.valueOf(rightValue), Long.valueOf(leftValue));
    }
}
