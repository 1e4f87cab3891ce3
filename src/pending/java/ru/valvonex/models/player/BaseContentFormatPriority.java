/*
 * Holds content format classes in priority order, where a lower list index means a more preferred
 * format, and exposes a comparator over format holders built on that order. The comparator reads
 * the live list on each call, so classes added after creation change every later sort.
 */
package ru.valvonex.models.player;

import java.util.Comparator;
import java.util.LinkedList;

import ru.valvonex.models.format.ContentFormat;
import ru.valvonex.models.format.FormatHolder;
import ru.valvonex.models.format.MediaFormat;
import ru.valvonex.utils.Assert;

public class BaseContentFormatPriority<F extends ContentFormat> extends LinkedList<Class<F>> implements ContentFormatPriority<F> {

    private final Comparator<FormatHolder> mComparator = (formatHolder1, formatHolder2) -> {
        ContentFormat lf = formatHolder1.getContentFormat();
        ContentFormat rf = formatHolder2.getContentFormat();

        Assert.assertNotNull(lf);
        Assert.assertNotNull(rf);
        // The same instance compares equal. Otherwise the difference of list indices decides.
        // Example: with the list [Mp4, Hls], an Mp4 holder against an Hls holder gives 0 - 1 = -1,
        // so Mp4 sorts first. Both classes are asserted to be in the list.
        if (lf != rf) {
            Class l1 = lf.getClass();
            Class l2 = rf.getClass();
            int diff = BaseContentFormatPriority.this.indexOf(l1) - BaseContentFormatPriority.this.indexOf(l2);
            Assert.assertTrue(BaseContentFormatPriority.this.indexOf(l1) >= 0);
            Assert.assertTrue(BaseContentFormatPriority.this.indexOf(l2) >= 0);

            // Two media formats of the same class tie on index, so their Quality values decide
            // instead. Two same-class formats that are not media formats return the zero
            // difference.
            if (l1 == l2 && lf instanceof MediaFormat && rf instanceof MediaFormat) {
                return ((MediaFormat) lf).Quality.compareTo(((MediaFormat) rf).Quality);
            }

            return diff;
        }
        return 0;
    };

    @Override
    public Comparator<FormatHolder> comparator() {
        return mComparator;
    }
}
