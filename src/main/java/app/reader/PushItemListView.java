/*
 * A ListView whose rows come from a string array, set through setPushItems with a ShareListAdapter
 * built on the stored context.
 */
package app.reader;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class PushItemListView extends ListView
{
  private Context context;

  public PushItemListView(Context context, AttributeSet attrs)
  {
    super(context, attrs);
    this.context = context;
  }

  public void setPushItems(String[] items)
  {
    setAdapter(new ShareListAdapter(this.context, items));
  }
}
