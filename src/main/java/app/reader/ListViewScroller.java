package app.reader;

import android.widget.ListView;

public final class ListViewScroller extends ScrollHelperBase
{

    private final ListView listView;

    public ListViewScroller(final ListViewHolder lvh)
    {
        super(lvh);
        this.listView = lvh;
    }

    @Override
    public final void scrollListBy(final int offset)
    {
        ListViewUtils.scrollBy(this.listView, offset);
    }

    @Override
    public final boolean canScrollList(final int direction)
    {
        boolean res = true;

        final ListView lv = this.listView;
        final int count = lv.getCount();
        if (count == 0)
        {
            res = false; // no items, can't scroll.
        }
        else
        {
            // Can scroll up if first visible item is not first item.
            // Can scroll down if last visible item is not last item.
            final int childCount = lv.getChildCount();
            int firstVisiblePos = lv.getFirstVisiblePosition();
            int lastVisiblePos = firstVisiblePos + childCount;
            if (direction > 0)
            {
                // Swipe up, can scroll down ?
                if (lastVisiblePos < count || lv.getChildAt(childCount - 1).getBottom() > lv.getHeight())
                {
                    // Have more items.
                }
                else
                {
                    res = false; // No more items.
                }
            }
            else if (direction < 0)
            {
                // Swipe down, can scroll up ?
                if ((firstVisiblePos > 0) || lv.getChildAt(0).getTop() < 0)
                {
                    // Have more items.
                }
                else
                {
                    res = false; // No more items.
                }
            }
            else
            {
                res = false; // No direction given.
            }
        }

        return res;
    }

}
