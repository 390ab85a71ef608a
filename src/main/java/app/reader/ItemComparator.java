/*
 * Orders PageTable.PageInfo objects by ascending index; any other argument type throws
 * ClassCastException.
 */
package app.reader;

import java.util.Comparator;

final class ItemComparator implements Comparator {
    ItemComparator() {
    }

    @Override
    public final int compare(Object ima1, Object ima2) {
        return ((PageTable.PageInfo) ima1).index - ((PageTable.PageInfo) ima2).index;
    }
}
