/*
 * Relays change and invalidation notices from an observed data set to the owning ItemListView's
 * adapter, so its views refresh too.
 */
package app.reader;

import android.database.DataSetObserver;

final class AdapterObserver extends DataSetObserver
{

    final ItemListView owner;

    AdapterObserver(ItemListView aitemlistview)
    {
        owner = aitemlistview;
    }

    public final void onChanged()
    {
        super.onChanged();
        owner.adapter.notifyDataSetChanged();
    }

    public final void onInvalidated()
    {
        super.onInvalidated();
        owner.adapter.notifyDataSetInvalidated();
    }
}
