/*
 * Passes a list item click to the owner by position only; the view and row id are ignored, so
 * selectItem gets nothing but the index.
 */
package app.reader;

import android.view.View;
import android.widget.AdapterView;

final class ListItemClickHandler
  implements AdapterView.OnItemClickListener
{
  final EditorOwner owner;

  ListItemClickHandler(EditorOwner paramEditorOwner)
  {
    this.owner = paramEditorOwner;
  }

  @Override
  public final void onItemClick(AdapterView<?> paramAdapterView, View paramView, int paramInt, long paramLong)
  {
    this.owner.selectItem(paramInt);
  }
}
