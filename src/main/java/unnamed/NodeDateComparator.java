/*
 * Comparator that orders NewsItem objects by ascending date; the stored node plays no part in the
 * comparison.
 */
package unnamed;

import com.evtanix.android.component.firstpage.qs.TZCKZixunNodeQs;

import java.util.Comparator;

public class NodeDateComparator implements Comparator {
    final TZCKZixunNodeQs node;

    public NodeDateComparator(TZCKZixunNodeQs node) {
        this.node = node;
    }

    @Override
    public int compare(Object first, Object second) {
        // This is a raw Comparator, so elements of any other type throw ClassCastException.
        return compareItems((TZCKZixunNodeQs.NewsItem) first, (TZCKZixunNodeQs.NewsItem) second);
    }

    public int compareItems(TZCKZixunNodeQs.NewsItem first, TZCKZixunNodeQs.NewsItem second) {
        // Dates 5 and 9 give -1, equal dates give 0, and 9 and 5 give 1. Explicit comparisons
        // avoid the overflow that subtracting the dates could cause.
        return first.date < second.date ? -1
                : first.date == second.date ? 0 : 1;
    }
}
